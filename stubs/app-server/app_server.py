#!/usr/bin/env python3
"""Stand-in for the app server (the real one can't be had here).

Serves the paths that DataManager, NetDataUtil, ConfigUtil, CleanWhiteListHelper, SpeedTestUtil
and PushManage call, on 127.0.0.1 only. The reply to a path is the JSON file DATA_DIR/<path>.json,
given to the server; a path without a file answers 404 with a failure reply, which the app takes
as an error. Requests arrive encrypted for the real server's key, so the stand-in reads only their
path; what it keeps (feedback, push tokens, Wi-Fi reports) is stored as received under
DATA_DIR/received/<path>/. GET /speedtest streams bytes for the speed test.

usage: app_server.py [--port N] [--data DIR]      (port 0 picks a free one; prints "PORT n")
"""
import argparse, json, os, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

KEPT = {"feedback", "push_token", "wifi/report"}
SPEEDTEST_BYTES = 4 * 1024 * 1024


class Handler(BaseHTTPRequestHandler):
    data_dir = "."

    def log_message(self, fmt, *args):
        pass

    def reply(self, code, body, kind="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def path_name(self):
        return self.path.split("?", 1)[0].strip("/")

    def answer(self, name):
        file = os.path.join(self.data_dir, name + ".json")
        if name in KEPT:
            self.keep(name)
            if not os.path.exists(file):
                return self.reply(200, {"success": True, "code": 0, "status": 1, "message": "received"})
        if not os.path.isfile(file):
            return self.reply(404, {"success": False, "code": 404, "status": 0, "message": "no such path: " + name})
        with open(file, "rb") as f:
            self.reply(200, f.read())

    def keep(self, name):
        folder = os.path.join(self.data_dir, "received", name)
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "%d.bin" % time.time_ns()), "wb") as f:
            f.write(self.body)

    def do_GET(self):
        self.body = b""
        name = self.path_name()
        if name == "speedtest":
            return self.reply(200, b"\0" * SPEEDTEST_BYTES, "application/octet-stream")
        self.answer(name)

    def do_POST(self):
        self.body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.answer(self.path_name())


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(here, "data"))
    args = parser.parse_args()
    Handler.data_dir = args.data
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
