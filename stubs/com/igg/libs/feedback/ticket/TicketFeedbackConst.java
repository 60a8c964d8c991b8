package com.igg.libs.feedback.ticket;

import android.content.Context;

/**
 * Stand-in for the vendor feedback-ticket SDK; does nothing outside the machine. No ticket page
 * opens and nothing is kept or sent.
 */
public final class TicketFeedbackConst {
    private TicketFeedbackConst() {
    }

    public static void openTicket(Context context, String userId, String gid, String extra, String language) {
        openTicket(context, userId, gid, extra, language, null);
    }

    public static void openTicket(Context context, String userId, String gid, String extra, String language,
            String source) {
        // no ticket service here
    }
}
