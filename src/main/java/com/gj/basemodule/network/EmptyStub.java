/*
 * An empty class with no fields, methods or behaviour.
 */
package com.gj.basemodule.network;

public class EmptyStub {

}
