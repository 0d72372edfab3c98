/*
 * Carries no fields; AdGallerAdapter uses Banner lists only for their count.
 */
package com.evnevia.xindong.entity;

public class Banner {
}
