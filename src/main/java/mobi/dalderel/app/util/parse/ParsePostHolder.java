/*
 * Keeps a single Post shared across the process, in a lazily created holder returned by the
 * synchronized getInstance. clear drops both the post and the instance, so the next getInstance
 * call creates a fresh, empty holder.
 */
package mobi.dalderel.app.util.parse;

import mobi.dalderel.app.model.Post;

public class ParsePostHolder {
    private static ParsePostHolder instance;
    private Post post;

    public static synchronized ParsePostHolder getInstance() {
        if(instance == null ) {
            instance = new ParsePostHolder();
        }

        return instance;
    }

    private ParsePostHolder() {

    }

    public void clear() {
        this.post = null;
        instance = null;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;

    }
}
