/*
 * A Message2 subtype that adds no fields or behavior of its own.
 */
package app.model;

import app.json.Message2;

public class EmptyResult extends Message2 {
}
