/*
 * Declares an empty package-private class with no fields, methods or constructors written out.
 */
package com.qihoo.mkiller.proto.dns;

class RequestMessage$1 {}
