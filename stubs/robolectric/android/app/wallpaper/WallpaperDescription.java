/*
 * Stand-in for SDK 36's WallpaperDescription, for the Robolectric host only: Robolectric 4.18.1's
 * ShadowWallpaperManager names it in its members, so on SDK 35, which lacks it, every
 * WallpaperManager call fails to resolve the shadow. No member of it is used on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
