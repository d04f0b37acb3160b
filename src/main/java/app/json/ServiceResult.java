/*
 * Subclass of Result that adds nothing beyond its parent.
 */
package app.json;

public class ServiceResult extends Result {
}
