/*
 * Five states, one for each request kind: binding, allocate, create-permission, refresh and send.
 */
package net.oblerex;

/**
 * Where a TURN request stands before it goes out: RequestContext2.beginSend records the token
 * only in these states.
 */
enum State
{
    BeforeBinding,
    BeforeAllocate,
    BeforeCreatePermission,
    BeforeRefresh,
    BeforeSend
}
