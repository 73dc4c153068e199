/*
 * A Realm-stored favourite opinion with the same five fields as the opinion model, kept private
 * behind getters and setters, plus the no-argument constructor Realm requires.
 */
package fensarel.com.tv218.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class OpinionFavourite extends RealmObject {

    /**
     * Title is the primary key, so each stored opinion needs a distinct title.
     */
    @PrimaryKey
    private String title;
    private String body;
    private String date;
    private String writer_name;
    private String writer_photo;

    public OpinionFavourite() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWriter_name() {
        return writer_name;
    }

    public void setWriter_name(String writer_name) {
        this.writer_name = writer_name;
    }

    public String getWriter_photo() {
        return writer_photo;
    }

    public void setWriter_photo(String writer_photo) {
        this.writer_photo = writer_photo;
    }

}
