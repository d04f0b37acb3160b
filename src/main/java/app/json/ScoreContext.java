package app.json;

/**
 * What ZeroScorer is given; it reads nothing from it.
 */
public class ScoreContext {
}
