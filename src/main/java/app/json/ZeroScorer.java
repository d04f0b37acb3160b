/*
 * Scores every context as zero, ignoring its argument.
 */
package app.json;

public class ZeroScorer
{
    public Integer score(ScoreContext context)
    {
        return 0;
    }
}
