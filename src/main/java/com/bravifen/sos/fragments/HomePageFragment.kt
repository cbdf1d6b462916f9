/*
 * Builds a home screen from category data cached in shared preferences under the preferred
 * language's name: a grouped list, a name search over it, a language picker and an image pager.
 * onCreateView parses the cache into the view model's data LiveData. Its observer asks for
 * dashboard photos, regroups the categories, stores the result in baseResponseData and sets the
 * list adapter. The search watcher reads only that stored copy, so it has nothing to show before
 * the first non-empty emission. Picking a language saves it and pushes that language's cache
 * through the same observer, and the scroll helpers at the end toggle the pager.
 */
package com.bravifen.sos.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravifen.sos.MainActivity
import com.bravifen.sos.MainFragment
import com.bravifen.sos.R
import com.bravifen.sos.adapters.InsideImagesRecyclerViewAdapter
import com.bravifen.sos.adapters.MainPageRecyclerViewAdapter
import com.bravifen.sos.adapters.MainPageViewPagerAdapter
import com.bravifen.sos.databinding.FragmentHomepageBinding
import com.bravifen.sos.helper.GenericUserModel
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.model.BaseResponse
import com.bravifen.sos.model.DashboardResponse
import com.bravifen.sos.model.LanguageResponse
import com.bravifen.sos.model.ResponseData
import com.bravifen.sos.viewmodel.requestViewModel
import java.lang.reflect.Type
import java.util.Locale

class HomePageFragment : MainFragment<MainActivity>() {
    private var viewModel : requestViewModel? = null
    var binding : FragmentHomepageBinding? = null
    var mainPageRecyclerViewAdapter : MainPageRecyclerViewAdapter? = null
    var tempData : BaseResponse<ResponseData>? = null
    /**
     * Grouped copy built by the data observer; stays null until the first emission with a
     * non-empty list, and the search watcher filters only this.
     */
    var baseResponseData : BaseResponse<ResponseData>? =
        null
    /**
     * The language dialog last built; the OK handler reads the checked row from its list view, so
     * it must be assigned before that button can fire.
     */
    var dialog: AlertDialog? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentHomepageBinding.inflate(inflater, container, false)
        binding?.callback = this
        // Scoped to this fragment, so the LiveData and its observers below belong to this
        // fragment's lifetime.
        viewModel = ViewModelProviders.of(this).get(requestViewModel::class.java)

        val baseResponseType: Type = object : TypeToken<BaseResponse<ResponseData>>() {}.type
        // If the cache for the current language parses to null or to no BaseResponse, the view
        // returns here with no click, search or observer wiring at all.
        val baseResponse = Gson().fromJson<Any>(
            SharedPreferencesHelper.getVal(
                GenericUserModel.shared.userPrefLang
            ), baseResponseType
        ) as? BaseResponse<*> ?: return binding?.root

        binding!!.imageView27.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setTitle(getString(R.string.selectLang))
            // Stays 0, the first row, when the saved language name matches no entry.
            var selectedItem = 0
            var list = ArrayList<String>()
            val baseResponseType: Type = object : TypeToken<BaseResponse<LanguageResponse>>() {}.type
            val allLangs = Gson().fromJson<Any>(SharedPreferencesHelper.getVal(
                "AllLangs"
            ), baseResponseType
            ) as? BaseResponse<LanguageResponse>
            allLangs?.responseData!!.forEachIndexed { index, it ->
                list.add(it.language!!)
                // Preselection compares language names, not ids, against the saved name.
                if (it.language == SharedPreferencesHelper.getVal("prefLang"))
                    selectedItem = index
            }

            // Empty listener: the choice is read only when OK is pressed.
            dialogBuilder.setSingleChoiceItems(list.toTypedArray(), selectedItem) { dialog, which ->
            }

            dialogBuilder.setPositiveButton("OK") { _, _ ->
                val listView: ListView? = dialog?.listView
                GenericUserModel.shared.userPrefLang = list[listView?.checkedItemPosition!!]
                allLangs?.responseData!!.forEach {
                    if (list[listView?.checkedItemPosition!!] == it.language){
                        // The id is found by matching the chosen name; if no entry matches, the
                        // previous id is kept and saved.
                        GenericUserModel.shared.userPrefLangId = it.id!!
                    }
                }
                SharedPreferencesHelper.saveString("prefLangId", GenericUserModel.shared.userPrefLangId.toString())
                SharedPreferencesHelper.saveString("prefLang", list[listView?.checkedItemPosition!!])
                val baseResponseType: Type = object : TypeToken<BaseResponse<ResponseData>>() {}.type
                // Posting the new language's cache re-runs the data observer, which rebuilds the
                // list and requests the pager images again.
                viewModel?.data!!.value = Gson().fromJson<Any>(
                    SharedPreferencesHelper.getVal(
                        GenericUserModel.shared.userPrefLang
                    ), baseResponseType
                ) as? BaseResponse<ResponseData>
                tempData = BaseResponse(true, "", arrayListOf())
                binding!!.textView12.text = SharedPreferencesHelper.getVal("prefLang")
                // The saved name is lowercased with the default locale's rules before it becomes a
                // Locale, e.g. a stored "EN" gives "en".
                activity.setLocale(Locale(SharedPreferencesHelper.getVal("prefLang")!!.lowercase(Locale.getDefault())))
                activity.changeStrings(SharedPreferencesHelper.getVal("prefLang")!!.lowercase(Locale.getDefault()))
            }

            dialogBuilder.setNegativeButton("Cancel", null)

            dialog = dialogBuilder.create()
            dialog?.show()
        }

        // Set before observing: LiveData hands this latest value to the observer below once the
        // view lifecycle is started.
        viewModel?.data!!.value = Gson().fromJson<Any>(
            SharedPreferencesHelper.getVal(
                GenericUserModel.shared.userPrefLang
            ), baseResponseType
        ) as? BaseResponse<ResponseData>
        // Must be non-null before the watcher runs, because onTextChanged clears its list with a
        // non-null assertion on every keystroke.
        tempData = BaseResponse(true, "", arrayListOf())
        // One list shared by all keystrokes; it is cleared each time and handed to the search
        // adapter as the same object.
        val searchList = arrayListOf<ResponseData>()
        binding?.editTextTextPersonName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchList.clear()
                tempData?.responseData!!.clear()
                if (s.toString().isEmpty()) {
                    binding?.recyclerView?.adapter = null
                    // With no grouped data yet, clearing the search leaves the list with no
                    // adapter.
                    if (baseResponseData == null){
                        return
                    } else {
                        baseResponseData?.let {
                            mainPageRecyclerViewAdapter = MainPageRecyclerViewAdapter(
                                it, activity
                            )
                        }
                        binding?.recyclerView?.adapter = mainPageRecyclerViewAdapter

                        binding?.recyclerView?.adapter?.notifyDataSetChanged()
                    }
                } else {
                    // Case-sensitive substring match on the children's names only; "ab" matches
                    // "Cab" but not "AB". Childless categories are searchable because the observer
                    // moved them under its extra group.
                    baseResponseData?.responseData?.forEach { responseData ->
                        responseData.children!!.forEach {
                            if (it.cname!!.contains(s.toString()))
                                searchList.add(it)
                        }
                    }
                    binding?.recyclerView?.adapter = null
                    // The third argument is the first match, or null when nothing matched.
                    binding?.recyclerView?.adapter = InsideImagesRecyclerViewAdapter(
                        activity!!,
                        searchList,
                        searchList.firstOrNull()
                    )
                    binding?.recyclerView?.adapter?.notifyDataSetChanged()
                }
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        viewModel?.data?.observe(viewLifecycleOwner, Observer {
            // Runs on every emission, before the empty check, so the photos are requested even
            // when the list is empty.
            viewModel?.getDashboardPhotosApi()
            if (it.responseData.isNullOrEmpty())
                return@Observer
            val mLayoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
            binding?.recyclerView?.layoutManager = mLayoutManager
            binding?.recyclerView?.itemAnimator = DefaultItemAnimator()
            val tempBaseResponse = BaseResponse(true, "", arrayListOf<ResponseData>())
            var tempList = arrayListOf<ResponseData>()
            val tempResponseData = ResponseData(arrayListOf(), 0, 0, "OTHER", "","","")
            // Splits categories: those with children stay as groups, and childless ones are
            // collected to become the children of one extra group.
            it.responseData!!.forEach { responseData ->
                if (responseData.children!!.isEmpty())
                    tempList.add(responseData)
                else
                    tempBaseResponse.responseData!!.add(responseData)
            }
            tempResponseData.children = tempList

            // The listeners of an earlier emission go first, so they do not pile up. RecyclerView
            // calls the newest first: at the top edge onScroll hides the pager, then
            // onScrollToStart shows it again.
            binding!!.recyclerView.clearOnScrollListeners()
            binding!!.recyclerView.onScrollToEnd {
            }

            binding!!.recyclerView.onScrollToStart {
                binding!!.viewPager2.visibility = View.VISIBLE
            }

            binding!!.recyclerView.onScroll {
                binding!!.viewPager2.visibility = View.GONE
            }

            if (!tempList.isEmpty()) {
                // The extra group takes its name from the first childless category and goes last.
                // E.g. A with children, then childless B and C, shows A, then a group named B
                // holding B and C.
                tempResponseData.cname = tempList.first().cname
                tempBaseResponse.responseData!!.add(tempResponseData)
            }
            // Search and clearing the search both read this grouped copy, not the raw emission.
            baseResponseData = tempBaseResponse
            mainPageRecyclerViewAdapter = MainPageRecyclerViewAdapter(tempBaseResponse, activity)
            binding?.recyclerView?.adapter = mainPageRecyclerViewAdapter
        })

        viewModel?.dashboardData?.observe(viewLifecycleOwner, Observer {
            if (it.responseData.isNullOrEmpty())
                return@Observer
            else{
                var aList = arrayListOf<String>()
                it.responseData!!.forEach {
                    aList.add(it.imageURL!!)
                }
                // A null or empty emission returns above and keeps the current pager adapter.
                binding?.viewPager2?.adapter = MainPageViewPagerAdapter(context, aList)
            }
        })
        return binding?.root
    }

    fun RecyclerView.onScrollToEnd(onScrollNearEnd: (Unit) -> Unit) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every onScrolled call while the bottom is reached, not once.
                if (!binding!!.recyclerView.canScrollVertically(1)) {
                    onScrollNearEnd(Unit)
                }
            }
        })
    }

    fun RecyclerView.onScrollToStart(onScrollNearStart: (Unit) -> Unit) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) is false only at the top edge, so this fires on every
                // scroll event there.
                if (!binding!!.recyclerView.canScrollVertically(-1)) {
                    onScrollNearStart(Unit)
                }
            }
        })
    }

    fun RecyclerView.onScroll(onScrolling: (Unit) -> Unit) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // By De Morgan this is "can scroll up or down": it fires whenever content
                // overflows the view, including at either edge; a list that fits on screen never
                // triggers it.
                if (!(!binding!!.recyclerView.canScrollVertically(-1)
                    && !binding!!.recyclerView.canScrollVertically(1))){
                    onScrolling(Unit)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the label, since the saved language may have changed while this fragment was
        // away.
        binding!!.textView12.text = SharedPreferencesHelper.getVal("prefLang")
        // Drops focus from the search box when the screen returns.
        binding?.editTextTextPersonName?.clearFocus()
    }
}
