/*
 * Declares a getter and setter pair for each of seven String fields of a news favourite, each
 * named realmGet$ or realmSet$ followed by the field name.
 */
package io.realm;

public  interface NewsFavouriteRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$created();
    public void realmSet$created(String value);
    public String realmGet$bodyDescription();
    public void realmSet$bodyDescription(String value);
    public String realmGet$bodyImage();
    public void realmSet$bodyImage(String value);
    public String realmGet$log();
    public void realmSet$log(String value);
    /**
     * nid is held as a String, like every other field here, not as a number.
     */
    public String realmGet$nid();
    public void realmSet$nid(String value);
    public String realmGet$language();
    public void realmSet$language(String value);
}
