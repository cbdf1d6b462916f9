// Stand-in for the AppIntro library (not served by any registry here): only what IntroClass calls.
package com.github.appintro.model

data class SliderPage(
    val title: CharSequence? = null,
    val description: CharSequence? = null,
    val imageDrawable: Int = 0,
    val bgDrawable: Int = 0
)
