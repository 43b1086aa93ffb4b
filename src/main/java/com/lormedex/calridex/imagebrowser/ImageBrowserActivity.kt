package com.lormedex.calridex.imagebrowser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.llanyu.yll.R

/**
 * 大图浏览: pages through the images of "image_url", starting at "init_show_position". With
 * [EXTRA_SHOW_DELETE] the current image can be removed; the removed urls go back to the caller
 * as "mDelUrls".
 */
class ImageBrowserActivity : FragmentActivity() {

    private val urls = arrayListOf<String>()
    private var items: List<ImageBrowserItem> = emptyList()
    private val deletedUrls = arrayListOf<String>()
    private lateinit var viewPager: ViewPager
    private lateinit var tvIndex: TextView
    private lateinit var tvStatus: TextView
    private var showStatus = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_browser)
        @Suppress("UNCHECKED_CAST")
        (intent.getSerializableExtra(EXTRA_IMAGE_URL) as? List<String>)?.let { urls.addAll(it) }
        @Suppress("UNCHECKED_CAST")
        items = (intent.getSerializableExtra(EXTRA_IMAGE_ITEM) as? List<ImageBrowserItem>) ?: emptyList()
        showStatus = intent.getBooleanExtra(EXTRA_SHOW_STATUS, false)
        val single = intent.getBooleanExtra(EXTRA_SINGLE_IMAGE, false)
        if (single && urls.size > 1) {
            urls.subList(1, urls.size).clear()
        }

        viewPager = findViewById(R.id.vpImageBrowser)!!
        tvIndex = findViewById(R.id.tvImageBrowserIndex)!!
        tvStatus = findViewById(R.id.tvImageBrowserStatus)!!
        val tvDelete = findViewById<TextView>(R.id.tvImageBrowserDelete)!!
        val optionEnabled = intent.getBooleanExtra(EXTRA_OPTION_ENABLED, true)
        tvDelete.visibility = if (optionEnabled && intent.getBooleanExtra(EXTRA_SHOW_DELETE, false)) View.VISIBLE else View.GONE
        tvDelete.setOnClickListener { deleteCurrent() }
        findViewById<View>(R.id.ivImageBrowserBack)!!.setOnClickListener { finish() }

        viewPager.adapter = ImagePagerAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                showIndex(position)
            }
        })
        val start = intent.getIntExtra(EXTRA_INIT_POSITION, 0).coerceIn(0, maxOf(urls.size - 1, 0))
        viewPager.currentItem = start
        showIndex(start)
    }

    private fun showIndex(position: Int) {
        tvIndex.text = if (urls.isEmpty()) "" else "${position + 1}/${urls.size}"
        val item = items.firstOrNull { it.url != null && urls.getOrNull(position)?.endsWith(it.url) == true }
        if (showStatus && item != null) {
            tvStatus.visibility = View.VISIBLE
            tvStatus.setText(if (item.passed) R.string.image_browser_passed else R.string.image_browser_reviewing)
        } else {
            tvStatus.visibility = View.GONE
        }
    }

    private fun deleteCurrent() {
        if (urls.isEmpty()) return
        val position = viewPager.currentItem
        deletedUrls.add(urls.removeAt(position))
        viewPager.adapter?.notifyDataSetChanged()
        if (urls.isEmpty()) {
            finish()
            return
        }
        showIndex(viewPager.currentItem)
    }

    override fun finish() {
        if (deletedUrls.isNotEmpty()) {
            setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(RESULT_DELETED_URLS, deletedUrls))
        }
        super.finish()
    }

    private inner class ImagePagerAdapter : PagerAdapter() {
        override fun getCount(): Int = urls.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            imageView.setOnClickListener { finish() }
            Glide.with(imageView).load(urls[position]).into(imageView)
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        override fun getItemPosition(obj: Any): Int = POSITION_NONE
    }

    companion object {
        private const val EXTRA_IMAGE_URL = "image_url"
        private const val EXTRA_IMAGE_ITEM = "image_item"
        private const val EXTRA_INIT_POSITION = "init_show_position"
        private const val RESULT_DELETED_URLS = "mDelUrls"

        /** Shows a delete button; the removed urls come back as "mDelUrls". */
        const val EXTRA_SHOW_DELETE = "show_delete"

        /** Asked by a caller that waits for the deletions; they always come back with RESULT_OK. */
        const val EXTRA_FOR_RESULT = "for_result"

        /** false turns the image options (the delete button) off, whatever else is asked. */
        const val EXTRA_OPTION_ENABLED = "option_enabled"

        /** Shows only the first image. */
        const val EXTRA_SINGLE_IMAGE = "single_image"

        /** Shows the review state of the images given as "image_item". */
        const val EXTRA_SHOW_STATUS = "show_status"

        /** The simple name of the screen that opened the browser. */
        const val EXTRA_FROM_CLASS = "from_class"

        @JvmStatic
        fun start(context: Context, urls: List<String>, position: Int, showDelete: Boolean) {
            val intent = Intent(context, ImageBrowserActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_URL, ArrayList(urls))
            intent.putExtra(EXTRA_INIT_POSITION, position)
            intent.putExtra(EXTRA_SHOW_DELETE, showDelete)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
