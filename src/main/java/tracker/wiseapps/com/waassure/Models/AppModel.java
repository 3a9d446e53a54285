package tracker.wiseapps.com.waassure.Models;

/**
 * One of our apps as the server lists it: its name and the link that opens it.
 */
public class AppModel {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
