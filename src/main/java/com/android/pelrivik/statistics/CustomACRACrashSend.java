/*
 * Plugs a custom sender into the ACRA crash reporter. For each report the sender drops one known
 * ignorable crash, sets a preference flag for bad-notification crashes, overwrites a single log
 * file under the app's files directory with the report as JSON, and queues a CrashEvent through
 * UpEventUtil. Failures are caught and printed, so sending does not throw. readFile reads a file
 * such as that log back as UTF-8 text.
 */
package com.android.pelrivik.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.android.pelrivik.statistics.event.CrashEvent;
import com.igg.common.IOUtil;
import com.pelrivik.android.base.utils.SPHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.acra.ReportField;
import org.acra.config.CoreConfiguration;
import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class CustomACRACrashSend implements org.acra.sender.ReportSenderFactory {

	@Override
	public org.acra.sender.ReportSender create(Context paramContext, CoreConfiguration paramACRAConfig) {
		return new CustomReportSender();
	}

	class CustomReportSender implements org.acra.sender.ReportSender {

		@Override
		public void send(Context context, CrashReportData report) {
			// Ignored crashes return before anything is written or queued.
			boolean ignored = isIgnoredCrash(report.getString(ReportField.STACK_TRACE));
			if (ignored) {
				return;
			}

			try {
				String reportMsg = report.toJSON();
				if (reportMsg.contains("RemoteServiceException: Bad notification")) {
					// Persists a flag, only ever set to true here, when the report mentions a
					// bad-notification RemoteServiceException.
					SPHelper.getInstance().putBoolean("has_remote_service_crash", true);
				}

				writeCrashReport(context, "\n" + reportMsg);

				CrashEvent event = new CrashEvent();
				UpEventUtil.sendEvent(event);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		private void writeCrashReport(Context context, String ex) {
			if (TextUtils.isEmpty(ex)){
				return;
			}
			String crashLogPath = CustomACRACrashSend.getCrashLogPath(context);
			File logFile = new File(crashLogPath);
			FileOutputStream fos = null;
	        try {  
	            // Only the newest report is kept: an existing file is replaced rather than
	            // appended to.
	            if (logFile.exists()) {
					logFile.delete();
					logFile.createNewFile();
				}
	            fos = new FileOutputStream(logFile);
	            byte[] data = ex.getBytes();
	            fos.write(data);
				fos.flush();
	        } catch (FileNotFoundException e) {  
	            e.printStackTrace();
	        } catch (IOException e) {  
	            e.printStackTrace();
	        } finally{
	        	IOUtil.closeQuietly(fos);
	        }
		}
	}

	private static boolean isIgnoredCrash(String stackTrace) {
		// Both substrings must appear to ignore a crash; an empty or null trace is never ignored.
		if (TextUtils.isEmpty(stackTrace)) {
			return false;
		}

		if (stackTrace.contains("com.junkclean.android.gms") && stackTrace.contains("Results have already been set")) {
			return true;
		}

		return false;
	}

	public static String getCrashLogPath(Context context) {
		// Creates the temp directory if needed, so the returned path is temp/log.txt inside the
		// app's private files directory.
		String path = context.getFilesDir() + "/temp";
		IOUtil.makeDirs(path);
		return path + "/log.txt";
	}

	public static String readFile(String filePath) {
		// Returns null for an empty path, a missing file or a read failure.
		if (TextUtils.isEmpty(filePath)) {
			return null;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		String data = null;
		try {
			fis = new FileInputStream(file);
			// Sizes the buffer by available() and decodes the bytes as UTF-8.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			data = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtil.closeQuietly(fis);
		}

		return data;
	}
}
