/*
 * Contract for one call turning a request into a response.
 */
package com.ralsadex.cyberui.corepage.util;

public interface IExecutor<REQ, RESP> {

    RESP executor(REQ req) throws Throwable;

}
