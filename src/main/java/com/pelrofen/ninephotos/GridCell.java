/*
 * Size and left/top offset of one image cell, as placed by NinePhotosView2.
 */
package com.pelrofen.ninephotos;

public class GridCell {
  int width;
  int height;
  int marginLeft = 0;
  int marginTop = 0;

  public GridCell(int w, int h, int left, int top) {
    width = w;
    height = h;
    marginLeft = left;
    marginTop = top;
  }
}
