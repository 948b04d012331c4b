/*
 * Declares an empty package-private class, without any fields or methods.
 */
package com.obsalin.login;

class PlaceholderTwo
{
}
