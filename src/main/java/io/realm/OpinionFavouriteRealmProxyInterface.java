/*
 * Declares a realmGet$ and realmSet$ pair for each of five String fields of an opinion favourite,
 * with the date kept as a String as well.
 */
package io.realm;

public  interface OpinionFavouriteRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$writer_name();
    public void realmSet$writer_name(String value);
    public String realmGet$writer_photo();
    public void realmSet$writer_photo(String value);
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$body();
    public void realmSet$body(String value);
}
