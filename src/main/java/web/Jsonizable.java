/*
 * Lets a type give JSON.encode another object to serialize in its place.
 */
package web;

public interface Jsonizable {

    public Object toJsonObject();

}
