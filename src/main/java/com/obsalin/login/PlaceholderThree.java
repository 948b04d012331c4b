/*
 * Declares an empty package-private class; it holds no members at all.
 */
package com.obsalin.login;

class PlaceholderThree
{
}
