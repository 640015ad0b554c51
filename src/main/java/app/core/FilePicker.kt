/*
 * Builds camera, gallery and generic file intents, expands each into one intent per matching app,
 * and wraps them all in a single system chooser. It then turns the chooser's result into content
 * URIs. The camera always writes to one fixed cache file, so createIntent deletes it first and
 * parseResult falls back to it only when it is non-empty. FilePickerContract builds the chooser
 * ahead of time on the main dispatcher, and builds it on demand if that has not finished yet.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.provider.MediaStore
import android.webkit.WebChromeClient
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract
import app.coroutines.getClipUris
import app.coroutines.now
import app.coroutines.queryShareTargets
import app.coroutines.toContentUri
import java.io.File
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Builds system file chooser/camera intents and parses their results.
 */
object FilePicker {
	/**
	 * The name never changes, so each capture overwrites the last one, and the camera intent,
	 * parseResult and deleteCameraImage all point at the same file.
	 */
	private fun getCameraImageFile(context: Context): File {
		return File(context.cacheDir, "camera-image.jpg")
	}

	/**
	 * Gives names of the form yyyyMMdd_HHmmss.jpg in the device time zone; Locale.US keeps the
	 * digits ASCII whatever the user's locale is.
	 */
	private fun createTimestampFileName(): String {
		val formatter = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")
			.withLocale(Locale.US)
			.withZone(ZoneId.systemDefault())
		return "${formatter.format(now)}.jpg"
	}

	private fun createCameraIntent(context: Context): Intent {
		val file = getCameraImageFile(context)
		val fileName = createTimestampFileName()
		// The camera app writes straight into the cache file through the content URI passed as
		// EXTRA_OUTPUT, so the result intent carries no image data itself.
		return Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
			MediaStore.EXTRA_OUTPUT,
			file.toContentUri(
				context = context,
				displayName = fileName)
		)
	}

	private fun createGetContentIntent(
		allowMultiple: Boolean,
		types: Array<String>
	): Intent {
		return Intent(Intent.ACTION_GET_CONTENT)
			.putExtra(Intent.EXTRA_MIME_TYPES, types)
			.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
	}

	private fun createPickImageIntent(allowMultiple: Boolean): Intent {
		return Intent(
			Intent.ACTION_PICK,
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI
		).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
	}

	fun parseResult(
		context: Context,
		resultCode: Int,
		data: Intent?
	): Array<Uri>? {
		// A cancelled or failed pick gives null rather than an empty array.
		if (resultCode != Activity.RESULT_OK) {
			return null
		}
		// Clip URIs come first, which covers selections of more than one file.
		data?.getClipUris()?.toTypedArray()?.let {
			return it
		}
		// If the intent holds no URI, the camera file is used, but only when it exists and has
		// content; an empty or missing file means no photo was taken.
		return WebChromeClient.FileChooserParams.parseResult(resultCode, data) ?: getCameraImageFile(context)
			.takeIf { it.exists() && it.length() > 0L }
			?.let {
				arrayOf(it.toContentUri(
					context = context,
					displayName = createTimestampFileName()))
			}
	}

	fun parseActivityResult(
		context: Context,
		result: ActivityResult
	): Array<Uri>? {
		return parseResult(context, result.resultCode, result.data)
	}

	fun createAllIntents(
		context: Context,
		allowMultiple: Boolean,
		types: Array<String>
	): List<Intent> {
		// Each base intent becomes one intent per app that handles it, so the list can be longer
		// than three, or empty.
		return listOf(
			createCameraIntent(context), // plain image capture
			createPickImageIntent(allowMultiple), // gallery picker
			createGetContentIntent( // generic file picker
				allowMultiple = allowMultiple,
				types = types)
		).flatMap { it.queryShareTargets(context) }
	}

	fun deleteCameraImage(context: Context) {
		getCameraImageFile(context).delete()
	}

	class FilePickerContract(
		private val context: Context,
		private val allowMultiple: Boolean = false,
		private val types: Array<String>
	) : ActivityResultContract<Unit, Array<Uri>?>() {

		/**
		 * Set by whichever runs first, the init coroutine or createIntent, and reused for every
		 * later launch.
		 */
		private var chooserIntent: Intent? = null

		init {
			// Pre-build the chooser intent ahead of createIntent
			CoroutineScope(Dispatchers.Main).launch {
				buildChooser()
			}
		}

		private fun buildChooser() {
			val intents = createAllIntents(
				context = context,
				allowMultiple = allowMultiple,
				types = types)

			// The first target is the chooser's main intent and the full list goes in as initial
			// intents; first() throws if no app matched.
			chooserIntent = Intent.createChooser(intents.first(), null)
				.putExtra(
					Intent.EXTRA_INITIAL_INTENTS,
					intents.toTypedArray<Parcelable>())
		}

		override fun createIntent(
			context: Context,
			input: Unit
		): Intent {
			// Clears any earlier capture so that parseResult's camera fallback cannot return an
			// old photo; the deletion runs on IO and is not awaited.
			CoroutineScope(Dispatchers.IO).launch {
				deleteCameraImage(context)
			}

			// If not pre-built yet, build it now
			if (chooserIntent == null) {
				buildChooser()
			}

			return chooserIntent!!
		}

		override fun parseResult(
			resultCode: Int,
			intent: Intent?
		): Array<Uri>? {
			// Uses the context given to the constructor, not the one passed to createIntent.
			return FilePicker.parseResult(context, resultCode, intent)
		}
	}
}
