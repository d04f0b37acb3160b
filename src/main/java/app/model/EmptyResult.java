package app.model;

import app.json.ResultArgs;

/**
 * Result arguments with no fields of their own.
 */
public class EmptyResult extends ResultArgs {
}
