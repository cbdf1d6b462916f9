package com.bravifen.sos

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroFragment
import com.github.appintro.AppIntroPageTransformerType
import com.github.appintro.model.SliderPage

/**
 * Five-slide intro screen; Skip and Done both close it the same way.
 */
class IntroClass : AppIntro() {


    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before addSlide and the action bar access, since the base activity builds its
        // view there.
        super.onCreate(savedInstanceState)

        // Hide the action bar
        supportActionBar!!.hide()

        // Title, Description, Image, Background Drawable
        addSlide(
            AppIntroFragment.newInstance(
                title = "Welcome!",
                description = "This is a demo ",
                imageDrawable = R.drawable.tutorial, bgDrawable = R.drawable.gradback

            )
        )

        // SliderPage implementation
        addSlide(
            AppIntroFragment.newInstance(
                SliderPage(
                    title = "Gradients!",
                    description = "This text is written on a gradient background",
                    imageDrawable = R.drawable.tutorial,
                    bgDrawable = R.drawable.gradback
                )
            )
        )
        addSlide(
            AppIntroFragment.newInstance(
                title = "Simple, yet Customizable",
                description = "While keeping it simple for those that like simple.",
                imageDrawable = R.drawable.tutorial, bgDrawable = R.drawable.gradback

            )
        )
        addSlide(
            AppIntroFragment.newInstance(
                title = "Explore",
                description = "Feel free to explore the rest of the library demo!",
                imageDrawable = R.drawable.tutorial, bgDrawable = R.drawable.gradback

            )
        )
        addSlide(
            AppIntroFragment.newInstance(
                title = ":)",
                description = "...gradients are awesome!",
                imageDrawable = R.mipmap.tutorial, bgDrawable = R.drawable.gradback

            )
        )

        // The parallax effect applies to paging between all five slides added above.
        setTransformer(AppIntroPageTransformerType.Parallax())
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        // finish() returns the user to the activity that launched this intro.
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        finish()
    }
}
