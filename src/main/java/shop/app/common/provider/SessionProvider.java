package shop.app.common.provider;

import android.content.Context;

import shop.app.common.model.session.SessionData;

/** Hands out the one SessionData, initialising it on first use. */
public class SessionProvider {

    public static SessionData get(Context context) {
        SessionData session = SessionData.getInstance();
        if (session == null) {
            session = new SessionData();
            session.init(context);
        }
        return session;
    }
}
