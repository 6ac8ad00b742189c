package com.raldelor.store.body;

/**
 * The answer of uploadImage; its callers read only imgUrl.
 */
public class UploadBody extends UploadImageBody {
}
