package com.b.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Shim under the obfuscated name the app calls: universal-image-loader's Md5FileNameGenerator.
 */
public class c_2 extends Md5FileNameGenerator {
}
