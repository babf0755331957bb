package com.torlaria.tv;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Inherits all behaviour from AppGlideModule and adds no overrides.
 */
public class MyGlideModule extends AppGlideModule {
}
