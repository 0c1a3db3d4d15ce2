/*
 * Plain holder for a sticker pack's name, image url and image cache key.
 */
package com.zenbedor.base.bean;

public class StickerPack {
	public String name;
	public String imageUrl;
	public String imageKey;
}
