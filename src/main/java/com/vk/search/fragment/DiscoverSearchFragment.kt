package com.vk.search.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerTabStrip
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.music.search.MusicSearchFragment
import com.vk.p.RxBus
import com.vk.p.TextViewTextChangeEvent
import com.vk.search.SearchPage
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The discover search screen: a query field over tabs (all, people, communities, music, news).
 * Each change of the query searches in the current tab; a tab searches the query when it is
 * shown. Arguments: "query", "tab", "start_voice_search".
 */
class DiscoverSearchFragment : FragmentImpl() {

    var viewPager: ViewPager? = null
        private set
    /** The tab shown now. */
    var searchQueryListener: SearchPage? = null
        private set
    private var queryView: EditText? = null
    private val changes = PublishSubject.create<TextViewTextChangeEvent>()
    private val disposables = CompositeDisposable()
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
        R.string.search_tab_all to DefaultTabFactory,
        R.string.search_tab_people to { ParameterizedSearchFragment() },
        R.string.search_tab_communities to { AllSearchFragment.communities() },
        R.string.search_tab_music to { MusicSearchFragment() },
        R.string.search_tab_news to NewsTabFactory)

    val query: String get() = queryView?.text?.toString().orEmpty()

    /** The changes of the query field. */
    fun queryChanges(): Observable<TextViewTextChangeEvent> = changes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A tab searches the query as soon as its view is there.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, s: Bundle?) {
                if (f is SearchPage) f.search(query)
                viewPager?.let { setTab(it.currentItem) }
            }
        }, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val ctx = inflater.context
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val bar = LinearLayout(ctx)
        val back = OnCreateViewBackHandler(this)
        bar.addView(ImageView(ctx).apply {
            setImageResource(R.drawable.ic_back_24)
            setOnClickListener { back() }
        })
        val field = EditText(ctx).apply { id = R.id.search_query; setHint(R.string.search_hint); setSingleLine() }
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) =
                changes.onNext(TextViewTextChangeEvent.create(field, s, start, before, count))
            override fun afterTextChanged(s: Editable) {}
        })
        bar.addView(field, LinearLayout.LayoutParams(0, -2, 1f))
        root.addView(bar)
        queryView = field
        val pager = ViewPager(ctx).apply { id = R.id.search_pager }
        pager.addView(PagerTabStrip(ctx), ViewPager.LayoutParams().apply { height = -2; gravity = android.view.Gravity.TOP })
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = tabs.size
            override fun getItem(position: Int) = tabs[position].second()
            override fun getPageTitle(position: Int): CharSequence = getString(tabs[position].first)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setTab(position)
                searchQueryListener?.search(query)
            }
        })
        root.addView(pager, LinearLayout.LayoutParams(-1, 0, 1f))
        viewPager = pager
        disposables.add(changes.subscribe(TextChangeConsumer(this), ErrorLogger))
        val bus = RxBus.getInstance().events()
        disposables.add(bus.ofType(DiscoverSearchQueryEvent::class.java).subscribe({ setQuery(it.getQuery()) }, ErrorLogger))
        disposables.add(bus.filter(DiscoverEventFilter).subscribe({ hideKeyboard() }, ErrorLogger))
        disposables.add(bus.filter(DiscoverPeopleParamsFilter).subscribe({ setTab(TAB_PEOPLE) }, ErrorLogger))
        val args = arguments ?: Bundle()
        if (state == null) {
            args.getString("query")?.let { field.setText(it) }
            pager.currentItem = args.getInt("tab", 0)
            if (args.getBoolean("start_voice_search")) startVoiceSearch()
        }
        return root
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    /** Shows tab [tab] and makes it the one that searches. */
    fun setTab(tab: Int) {
        val pager = viewPager ?: return
        if (pager.currentItem != tab) pager.currentItem = tab
        searchQueryListener = childFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$tab") as? SearchPage
    }

    /** Puts a query into the field, which searches it in the current tab. */
    fun setQuery(q: String) {
        val field = queryView ?: return
        if (field.text.toString() != q) {
            field.setText(q)
            field.setSelection(q.length)
        }
    }

    private fun hideKeyboard() {
        val field = queryView ?: return
        field.clearFocus()
        (field.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(field.windowToken, 0)
    }

    private fun startVoiceSearch() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        try {
            startActivityForResult(intent, VOICE_REQUEST)
        } catch (e: ActivityNotFoundException) {
            ErrorLogger.accept(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val said = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (requestCode == VOICE_REQUEST && resultCode == Activity.RESULT_OK && said != null) setQuery(said)
        else super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val TAB_PEOPLE = 1
        private const val VOICE_REQUEST = 7301
    }
}
