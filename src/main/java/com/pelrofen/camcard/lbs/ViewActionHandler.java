package com.pelrofen.camcard.lbs;

import android.view.View;

/**
 * Abstract click handler that receives the view, an id and a URL; onClick is package-private, so
 * subclasses must live in this package.
 */
public abstract class ViewActionHandler {
    abstract void onClick(View v, int id, String url);
}
