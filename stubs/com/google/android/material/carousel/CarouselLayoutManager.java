// Stand-in for Material's CarouselLayoutManager: only the members the files call.
package com.google.android.material.carousel;

public class CarouselLayoutManager {
}
