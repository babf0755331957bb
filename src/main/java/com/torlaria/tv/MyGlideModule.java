package com.torlaria.tv;

import app.image.BaseImageModule;

/**
 * Inherits all behaviour from BaseImageModule and adds no overrides.
 */
public class MyGlideModule extends BaseImageModule {
}
