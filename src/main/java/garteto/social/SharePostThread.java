/*
 * When started, performs one post on its own thread. run passes the fixed tag "SocialInGames2011",
 * the stored name, caption, description, link and picture, and a key from
 * CrashReporter.createKey(context, uid) to poster.post, then keeps the thread alive one more
 * second.
 */
package garteto.social;

import android.content.Context;

class SharePostThread extends Thread {
    private final SocialPoster poster;
    private final String link;
    private final String name;
    private final String caption;
    private final String description;
    private final String picture;
    private final Context context;
    private final String uid;

    SharePostThread(SocialPoster poster, String name, String caption, String description, String link, String picture, Context context, String uid) {
        this.poster = poster;
        this.name = name;
        this.caption = caption;
        this.description = description;
        this.link = link;
        this.picture = picture;
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void run() {
        // The key is built inside run, so createKey executes on this thread rather than on the
        // caller of start.
        poster.post("SocialInGames2011", name, caption, description, link, picture, CrashReporter.createKey(context, uid));

        try {
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
