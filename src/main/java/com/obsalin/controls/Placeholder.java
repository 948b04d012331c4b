/*
 * Empty package-private class with no fields or methods.
 */
package com.obsalin.controls;

class Placeholder {
}
