/*
 * Two client priorities, with ordinals Normal 0 and High 1.
 */
package app.json;

/**
 * How a client is treated; a High priority client keeps its computed request urls in a shared
 * cache.
 */
public enum Priority {
  Normal,
  High
}
