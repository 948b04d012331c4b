/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obsalin.pandora;

class PandoraStub {
}
