package com.syvevex.model.vos;

/**
 * Element type of User.photoids. Nothing reads its contents.
 */
public class PhotoItem {
}
