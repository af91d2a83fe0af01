/*
 * Drives each screen through Robolectric with native graphics on a fixed 360×640 dp xhdpi
 * configuration, so every saved picture has the same size. start signs in a user, writes agency a1
 * and two single-colour PNGs whose file URIs serve as the proposal's images, then calls show once
 * per screen, in order. show builds the activity, lets queued main-thread work run, and then reads
 * and draws the window's view tree.
 */
package com.dalbetro.fourguest2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalbetro.fourguest2.activities.proposals.ProposalDetailActivity
import com.dalbetro.fourguest2.activities.proposals.ProposalRequestActivity
import com.dalbetro.fourguest2.activities.travel.ImagesActivity
import com.dalbetro.fourguest2.activities.travel.ItineraryActivity
import com.dalbetro.fourguest2.activities.travel.SERVICE_EXTRA
import com.dalbetro.fourguest2.activities.travel.ServiceActivity
import com.dalbetro.fourguest2.fragments.DATE_EXTRA
import com.dalbetro.fourguest2.fragments.ITINERARIES_EXTRA
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric hosts the app, and this class does the callers' part. It opens each
 * screen with the intent its caller sends, prints what the screen shows and saves it as
 * target/screens/NAME.png. Run it with `mvn -B test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launch {

    /**
     * Created, with any missing parents, when the class is instantiated, before any file is
     * written.
     */
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        // Seeds the signed-in user and agency a1, which the sample proposal names, so screens that
        // read them find data.
        FirebaseAuth.getInstance().currentUser = FirebaseUser("u1", "Anna")
        FirebaseFirestore.getInstance().collection("agencies").document("a1").set(mapOf("title" to "Roma Travel"))
        val images = listOf(Color.rgb(135, 206, 235), Color.rgb(255, 111, 0)).mapIndexed { i, color ->
            val file = File(screens, "image$i.png")
            // A 640 by 400 pixel bitmap, filled with one colour and written at full PNG quality.
            file.outputStream().use { Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            // A file: URI string, the form that the image extras and Proposal.imagesPath hold.
            file.toURI().toString()
        }
        val proposal = Samples.proposal(images)
        show("proposal_detail", ProposalDetailActivity::class.java, Intent().putExtra("proposalExtra", proposal))
        // The request screen gets the first cost, 1 - 3 May at 450.0, as its chosen period.
        show("proposal_request", ProposalRequestActivity::class.java, Intent().putExtra("proposalExtra", proposal).putExtra("CostExtra", proposal.costs!![0]))
        // Opens the viewer at the second image, position 1.
        show("images", ImagesActivity::class.java, Intent().putStringArrayListExtra("extra_images_refs", ArrayList(images)).putExtra("extra_initial_position", 1))
        show(
            "itinerary", ItineraryActivity::class.java, Intent().putParcelableArrayListExtra("Services", ArrayList(Samples.services))
                .putParcelableArrayListExtra(ITINERARIES_EXTRA, ArrayList(Samples.itinerary)).putExtra(DATE_EXTRA, Samples.day())
        )
        show("service", ServiceActivity::class.java, Intent().putExtra(SERVICE_EXTRA, Samples.services[0]))
    }

    private fun show(name: String, screen: Class<out Activity>, intent: Intent) {
        // setup takes the activity through create, start, post-create and resume, and makes it
        // visible.
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // Glide loads on its own threads and hands the images to the main looper
        repeat(40) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val root = activity.window.decorView
        println("== $name: ${activity.title}")
        texts(root).forEach { println("   $it") }
        // Drawn at the laid-out size of the decor view, so the picture covers the whole window.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Walks depth-first in child order, skipping hidden views with everything under them and
     * dropping blank texts.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
