/*
 * Declares, in this order, the four states a candidate pair's check can be in.
 */
package net.oblerex;

/**
 * The check state of a candidate pair.
 */
enum StreamState
{
    Waiting,
    InProgress,
    Succeeded,
    Failed
}
