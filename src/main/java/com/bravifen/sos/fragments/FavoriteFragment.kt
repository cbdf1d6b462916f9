/*
 * Shows the user's saved favourites in a RecyclerView and rebuilds that list each time the
 * fragment resumes, so changes made elsewhere show up on return. onCreateView inflates the binding
 * and sets the fragment as its callback. onResume reads the JSON array stored under "favList"
 * through SharedPreferencesHelper and parses it with Gson into ResponseData items. It then picks a
 * single-column list with EmptyFavRecyclerAdapter when nothing is saved, or a three-column grid
 * with InsideImagesRecyclerViewAdapter otherwise. onResume relies on the binding that onCreateView
 * has already created.
 */
package com.bravifen.sos.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bravifen.sos.adapters.EmptyFavRecyclerAdapter
import com.bravifen.sos.adapters.InsideImagesRecyclerViewAdapter
import com.bravifen.sos.databinding.FragmentFavoriteBinding
import com.bravifen.sos.helper.SharedPreferencesHelper
import com.bravifen.sos.model.ResponseData

import java.lang.reflect.Type
import java.util.ArrayList

class FavoriteFragment : Fragment() {
    var insideImagesRecyclerViewAdapter : InsideImagesRecyclerViewAdapter? = null
    var binding: FragmentFavoriteBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFavoriteBinding.inflate(inflater, container, false)
        binding?.callback = this



        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        val layoutManager: LinearLayoutManager
        // TypeToken keeps the generic ArrayList<ResponseData> type, which a plain class literal
        // would lose to erasure, so Gson can build typed ResponseData items.
        val classType: Type = object : TypeToken<ArrayList<ResponseData>>() {}.getType()
        // Favourites are kept as a JSON array in the preferences
        val favData = if(SharedPreferencesHelper.getVal("favList")!!.isEmpty())
            ArrayList<ResponseData>()
        else
            Gson().fromJson<Any>(SharedPreferencesHelper.getVal("favList"), classType) as? ArrayList<ResponseData>
        // An empty stored string and a stored empty JSON array both reach this point as an empty
        // list, so both show the empty-state adapter.
        if (favData!!.isEmpty()){
            layoutManager = LinearLayoutManager(this.activity?.applicationContext)
            binding?.recyclerView?.layoutManager = layoutManager
            var emptyFavRecyclerAdapter = EmptyFavRecyclerAdapter(
                this.activity as? AppCompatActivity
            )

            binding?.recyclerView?.adapter = emptyFavRecyclerAdapter
        }else{
            // Three items per row: for example, seven favourites fill rows of 3, 3 and 1.
            layoutManager = GridLayoutManager(this.activity?.applicationContext, 3)
            binding?.recyclerView?.layoutManager = layoutManager
            // The list is known to be non-empty here, so firstOrNull passes element 0 rather than
            // null as the third argument.
            insideImagesRecyclerViewAdapter = InsideImagesRecyclerViewAdapter(
                this.activity as? AppCompatActivity,
                favData,
                favData.firstOrNull()
            )

            binding?.recyclerView?.adapter = insideImagesRecyclerViewAdapter





        }
    }


}
