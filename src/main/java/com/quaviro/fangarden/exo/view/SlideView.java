/*
 * Empty class with no fields or methods.
 */
package com.quaviro.fangarden.exo.view;

public class SlideView {
}
