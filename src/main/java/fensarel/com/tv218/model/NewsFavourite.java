/*
 * A Realm-stored copy of a news item, with private fields behind getters and setters and the
 * public no-argument constructor that Realm model classes need. It mirrors the News fields except
 * date and section.
 */
package fensarel.com.tv218.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NewsFavourite extends RealmObject {
    /**
     * As the primary key, nid must be distinct for each stored favourite.
     */
    @PrimaryKey
    private String nid;
    private String title;
    private String language;
    private String created;
    private String bodyImage;
    private String bodyDescription;
    private String log;

    public NewsFavourite() {
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getBodyDescription() {
        return bodyDescription;
    }

    public void setBodyDescription(String bodyDescription) {
        this.bodyDescription = bodyDescription;
    }

    public String getBodyImage() {
        return bodyImage;
    }

    public void setBodyImage(String bodyImage) {
        this.bodyImage = bodyImage;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

}
