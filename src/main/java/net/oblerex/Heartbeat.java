package net.oblerex;

/**
 * A refresh that the server accepted.
 */
class Heartbeat extends Notice
{
}
