/*
 * Byte platform codes matched by the switches in App on its os field.
 */
package com.obsalin.entity;

interface OS {
    byte Android = 0;

    byte iOS = 1;

    byte Win = 2;
}
