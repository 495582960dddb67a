package com.evnotec.ui.main

import android.content.Context
import com.evnotec.data.pojo.Lullaby
import com.evnotec.data.retrofit.EvnotecAPI
import com.evnotec.util.ConnectionUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import timber.log.Timber

/**
 * Provides lullaby audio, caching each track as "<file_name>.ogg" in the app files directory and
 * publishing download progress through downloading.
 */
class EvnotecRepository(
    private val context: Context,
    private val api: EvnotecAPI,
    private val connectionUtil: ConnectionUtil
) {

    private val _downloading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val downloading = _downloading.asStateFlow()

    /**
     * Returns the cached file without touching the network. Otherwise it downloads when connected.
     * Returns null when lullaby or song is null, when offline, or when the request fails.
     */
    suspend fun getFile(lullaby: Lullaby?): File? {
        if (lullaby != null && lullaby.song != null) {
            val path = context.applicationContext.filesDir.absolutePath + File.separator + lullaby.file_name + ".ogg"
            Timber.d(path)
            // getFileStreamPath resolves inside filesDir, the same directory as path, so the
            // existence check and the write target agree.
            val file = context.getFileStreamPath(lullaby.file_name + ".ogg")

            // If exists return file
            if (file.exists()) {
                Timber.d("File already exists! Returning file.")
                return file
            }
            // if not exists download file ( if can )
            // check conntection
            if (connectionUtil.hasNetworkConnection()) {
                // The downloading flag is always written on Main, so collectors see each change in
                // order from the UI thread.
                withContext(Dispatchers.Main){
                    _downloading.value = true
                }
                try {
                    val body: ResponseBody? = api.downloadFile(lullaby.song).body();
                    Timber.d(lullaby.file_name)
                    Timber.d(path)
                    val resultPath: String = saveFile(body, path)
                    Timber.d(resultPath)
                    withContext(Dispatchers.Main){
                        _downloading.value = false
                    }
                    return File(resultPath)
                } catch (e: IOException) {
                    Timber.e(e)
                }

                // Reached only after a failed request (timeout, refused, unknown host); the flag is
                // reset so progress stops showing.
                withContext(Dispatchers.Main){
                    _downloading.value = false
                }
            } else {
                Timber.d("No network connection!")
            }
        } else {
            Timber.d("No audio is available!")
        }

        return null
    }

    /**
     * Streams the body to the given path in 4 KiB chunks. Returns the path on success, or "" when
     * body is null or writing throws (the part written is then deleted).
     */
    private fun saveFile(body: ResponseBody?, pathWhereYouWantToSaveFile: String): String {
        if (body == null)
            return ""
        var input: InputStream? = null
        try {
            input = body.byteStream()
            val fos = FileOutputStream(pathWhereYouWantToSaveFile)
            fos.use { output ->
                val buffer = ByteArray(4 * 1024) // or other buffer size
                var read: Int
                while (input!!.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
            return pathWhereYouWantToSaveFile
        } catch (e: Exception) {
            Timber.e(e, "saveFile")
            // A part-written file would pass getFile's exists check as the cached track.
            File(pathWhereYouWantToSaveFile).delete()
        } finally {
            // use closes only the output stream, so the input stream is closed here.
            input?.close()
        }
        return ""
    }
}
