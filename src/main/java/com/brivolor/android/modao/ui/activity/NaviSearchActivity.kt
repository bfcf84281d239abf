/*
 * Runs the route-planning map screen that comes before live navigation. initView reads the "map"
 * extra into params, draws an optional activity fence and marks, wires the controls, and takes a
 * one-shot location fix that sends the first planning request through routeHelper. A type 0 map
 * result replaces params and calls planRoute. planRoute hands start, end and way points to
 * AMapNavi, and naviListener draws the returned routes into routeOverlays and the route grid.
 * params, startPoint, endPoint, routeIndex and strategy are shared by every handler, and the start
 * button passes params on to Navigation2Activity.
 */
package com.brivolor.android.modao.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.GridView
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.AMapPara
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.animation.TranslateAnimation
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.NaviLatLng
import com.amap.api.navi.view.RouteOverLay
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.hyphenate.chat.EMClient
import com.brivolor.android.modao.BaseActivity
import com.brivolor.android.modao.R
import com.brivolor.android.modao.ui.dialog.NaviToastActivity
import com.brivolor.android.modao.ui.dialog.NaviTypeActivity
import com.brivolor.android.modao.util.Common
import com.brivolor.android.modao.util.ImageUtils
import com.brivolor.android.modao.util.NaviUtil
import com.brivolor.android.modao.widget.EvasionMarkerView
import com.brivolor.android.modao.widget.NpcMarkerView
import com.brivolor.android.modao.widget.StartNaviButton

import org.jetbrains.anko.startActivity

import unnamed.DebouncedClickListener
import unnamed.EmptyMessageListener
import unnamed.MapSelectedItemAdapter
import unnamed.NavigationPresenter
import unnamed.NaviListenerAdapter
import unnamed.NaviStateListener
import unnamed.ResultListener

/**
 * Acts as the ResultListener for its own routeHelper, so planning results and settings results
 * arrive in onMapResult, and failures arrive in onFailure.
 */
class NaviSearchActivity : com.brivolor.android.modao.BaseActivity(), unnamed.ResultListener
{
	override fun getLayoutId(): Int = R.layout.activity_navi_search
	// Fetched in initView and fetched again in each onResume, and naviListener is added to it both
	// times; onDestroy removes the listener.
	var navi: AMapNavi? = null
		private set
	// Created on the first successful route calculation. After that it is moved with a
	// zero-duration TranslateAnimation rather than being added again.
	var locationMarker: Marker? = null
	// Filled from act["mark"]. Each entry needs a "point" map with lat and lng, plus "type" and
	// "icon"; a type of "npc" selects the NPC layout.
	private var markList: MutableList<MutableMap<String, Any?>>? = null
	// Stays 0 unless params carries a non-empty "act", when it becomes 1. In mode 1, routes do not
	// zoom to span, the end bitmap is cleared, and dragging the camera picks the destination.
	var actMode = 0
		private set
	// Index into routeOverlays, not a route id. It is reset to 0 whenever it reaches the overlay
	// count, and it is sent to the next screen as "zindex".
	var routeIndex = 0
	// True only when params["ishidden"] reads "1". It hides the team switch and makes the start,
	// end and swap controls unclickable.
	private var isHidden = false
	// Stays null until a location fix or a start search sets it, and the swap button does nothing
	// while it is null.
	var startPoint: NaviLatLng? = null
	// Set from params latitude/longitude at the end of initView, so later handlers that use
	// endPoint!! rely on initView having finished.
	var endPoint: NaviLatLng? = null
	// Created on first use; this activity is passed to it twice.
	val routeHelper by lazy { unnamed.NavigationPresenter(this, this) }
	// Working request map, replaced as a whole by the intent extra, by type 0 results and by
	// search results. origin holds "lng,lat", while latitude and longitude hold the destination.
	var params: MutableMap<String, Any> = mutableMapOf()
	private val fencePoints: MutableList<LatLng> = mutableListOf()
	// Maps marker period to the mark entry it was built from, so a marker click can find its data.
	val markerData: MutableMap<Int, Any?> = mutableMapOf()
	// planRoute clears both lists and adds one point to each; onInitNaviSuccess reuses them as
	// they are.
	val startPoints: MutableList<NaviLatLng> = mutableListOf()
	val endPoints: MutableList<NaviLatLng> = mutableListOf()
	// Replaced with a fresh list only when params has "way"; otherwise the previous way points are
	// kept for the next calculation.
	var wayPoints: MutableList<NaviLatLng> = mutableListOf()
		private set
	// Grows by one on each highlight, so the latest selected route draws above earlier ones: the
	// first highlight gets 1, the next gets 2.
	var zIndex = 1
	// Overwritten from Common.getNaviStrategy in initView, so 11 only applies before that.
	var strategy = 11
		private set
	// 0 means the next address search sets the start, and 1 means it sets the end; each label
	// click sets it before launching the search.
	var searchMode = 1
	// Avoid markers drawn by planRoute, removed before each type 0 replan.
	private val avoidMarkers: MutableList<Marker> = mutableListOf()
	// Registered at the end of initView and removed in onDestroy.
	private val chatListener: unnamed.EmptyMessageListener = object : unnamed.EmptyMessageListener()
	{
	}

	override fun onProgress(type: Int)
	{
		super.onProgress(type)
	}

	override fun onFailureWithCode(type: Int, msg: String, code: Int)
	{
		super.onFailureWithCode(type, msg, code)
	}

	override fun onListResult(type: Int, result: List<Map<String, Any>>)
	{
		super.onListResult(type, result)
	}

	override fun onRequestStart()
	{
		super.onRequestStart()
	}

	// Hides the loading indicator that the planning calls showed, then shows the failure text.
	override fun onFailure(type: Int, msg: String)
	{
		this.hideLoading2()
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
	}

	override fun onMessage(msg: String)
	{
		super.onMessage(msg)
	}

	override fun onComplete()
	{
		super.onComplete()
	}

	// Only types 0 and 2 are handled; any other type is ignored.
	override fun onMapResult(type: Int, result: Map<String, Any>)
	{
		if (type == 0)
		{
			if (avoidMarkers.isNotEmpty())
			{
				for (ma in avoidMarkers)
				{
					ma.remove()
				}
			}
			// Cleared after removal so planRoute starts a fresh list for the new avoid entries.
			avoidMarkers.clear()
			// The result map becomes the whole of params, so keys not in it, such as strategy, are
			// gone until set again.
			params = result as MutableMap<String, Any>
			this.planRoute()
		}
		// Carries the team invite setting read back for this user.
		if (type == 2)
		{
			if (result.containsKey("team_be_invite") && !isHidden)
			{
				// parseInt throws on a non-numeric value, and only 1 counts as checked. Once the
				// initView listener is set, a change here also calls updateSetting.
				findViewById<Switch>(R.id.zdswitch).isChecked = Integer.parseInt(result["team_be_invite"].toString()) == 1
				if (!findViewById<Switch>(R.id.zdswitch).isChecked)
				{
					findViewById<TextView>(R.id.tv_zdtips).visibility = View.VISIBLE
					findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
				}
				else
				{
					findViewById<TextView>(R.id.tv_zdtips).visibility = View.GONE
					findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
				}
			}
			else
			{
				// Also runs when the key is missing or the screen is hidden. Once the initView
				// listener exists, this unchecks the switch and sends team_be_invite 0.
				findViewById<Switch>(R.id.zdswitch).isChecked = false
			}
		}
	}

	// Steps run in order: map creation, parsing params, activity drawing, control wiring, the
	// endPoint and label, settings, and finally the location click that starts the first plan.
	override fun initView()
	{
		super.initView()
		// Must run before any map call below, because the polygon, markers and setupMap all use
		// this MapView's map.
		findViewById<MapView>(R.id.navi_view).onCreate(savedState)
		strategy = Common.getNaviStrategy(this)
		navi = AMapNavi.getInstance(applicationContext)
		// Throws if the "map" extra is absent or not a map, because nothing below works without
		// params.
		params = intent.getSerializableExtra("map") as MutableMap<String, Any>

		isHidden = params.containsKey("ishidden") && params["ishidden"].toString() == "1"
		if (params.containsKey("act") && params["act"].toString().isNotEmpty())
		{
			val act = params["act"] as MutableMap<String, Any?>
			if (act.containsKey("fence") && act["fence"].toString().isNotEmpty())
			{
				val fence = act["fence"] as MutableMap<String, Any?>
				if (fence.containsKey("points") && fence["points"].toString().isNotEmpty())
				{
					val points = fence["points"] as MutableList<MutableMap<String, Any?>>
					for (point in points)
					{
						val lat = point["lat"].toString().toDouble()
						val lng = point["lng"].toString().toDouble()
						val latLng = LatLng(lat, lng)
						fencePoints.add(latLng)
					}
				}
			}

			if (act.containsKey("mark") && act["mark"].toString().isNotEmpty())
			{
				markList = act["mark"] as MutableList<MutableMap<String, Any?>>
			}

			this@NaviSearchActivity.findViewById<ImageView>(R.id.iv_czsm).setOnClickListener(object : DebouncedClickListener()
			{
				override fun onDebouncedClick(view: View)
				{
					startActivity<com.brivolor.android.modao.ui.activity.WebActivity>("url" to "https://api.navi.example/poster/msczsm", "name" to "操作说明")
				}
			})
			this@NaviSearchActivity.findViewById<ImageView>(R.id.iv_guiz).setOnClickListener(object : DebouncedClickListener()
			{
				override fun onDebouncedClick(view: View)
				{
					startActivity<com.brivolor.android.modao.ui.activity.WebActivity>("url" to "https://api.navi.example/poster/zjddj", "name" to "活动规则")
				}
			})

			findViewById<ImageView>(R.id.iv_czsm).visibility = View.VISIBLE
			findViewById<ImageView>(R.id.iv_guiz).visibility = View.VISIBLE

			actMode = 1
			if (fencePoints.size > 0)
			{
				// Vertices are added in list order with bevel joins; the stroke and fill follow on
				// the next line.
				val polygonOption = PolygonOptions()
				polygonOption.lineJoinType(AMapPara.LineJoinType.LineJoinBevel)
				for (point in fencePoints)
				{
					polygonOption.add(point)
				}
				polygonOption.strokeWidth(5f).strokeColor(Color.parseColor("#16FFFFFF")).fillColor(Color.argb(30, 255, 0, 0))
				findViewById<MapView>(R.id.navi_view).map.addPolygon(polygonOption)
			}

			markList?.forEachIndexed { i, its ->
				val point = its["point"] as MutableMap<String, Any?>
				// Offsets the index so marker periods start at 10000; the third mark, index 2,
				// gets 10002, which is also its markerData key.
				val userid = i + 10000
				val singmarker = MarkerOptions()
				singmarker.isFlat = true
				singmarker.position(LatLng(point["lat"].toString().toDouble(), point["lng"].toString().toDouble()))

				var view_custom: View? = null
				if (its["type"].toString() == "npc")
				{
					view_custom = layoutInflater.inflate(R.layout.view_marker_npc, null)
				}
				else
				{
					view_custom = layoutInflater.inflate(R.layout.view_radar_info2, null)
				}


				view_custom!!.setOnClickListener { }
				// Measuring with UNSPECIFIED and laying out gives the detached view its natural
				// size before it is rendered into the marker bitmap.
				view_custom.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
				view_custom.layout(0, 0, view_custom.measuredWidth, view_custom.measuredHeight)
				val icon = its["icon"].toString()
				val image_head = view_custom.findViewById<ImageView>(R.id.iv_head)
				// once the head image is loaded, the inflated view becomes the marker icon
				ImageUtils.load(this@NaviSearchActivity, icon, image_head, 36) {
					singmarker.icon(BitmapDescriptorFactory.fromView(view_custom))
					val marker = this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.addMarker(singmarker)
					marker.period = userid
					this@NaviSearchActivity.markerData[userid] = its
				}

			}
		}
		else
		{
			findViewById<ImageView>(R.id.iv_czsm).visibility = View.GONE
			findViewById<ImageView>(R.id.iv_guiz).visibility = View.GONE
		}

		setupMap()
		this@NaviSearchActivity.findViewById<GridView>(R.id.gridView).adapter = MapSelectedItemAdapter(this)
		this@NaviSearchActivity.findViewById<GridView>(R.id.gridView).setOnItemClickListener(object : AdapterView.OnItemClickListener
		{
			// Tells routeHelper the raw position first, then clamps the position and fades every
			// overlay to 0.4 before raising the chosen one. With three overlays and position 1,
			// the key at index 1 is selected in AMapNavi.
			override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long)
			{
				routeIndex = position
				routeHelper.selectPath(routeIndex)
				// Clamps only after selectPath has been given the unclamped position.
				if (routeIndex >= routeOverlays.size())
				{
					routeIndex = 0
				}
				val routeID = this@NaviSearchActivity.routeOverlays.keyAt(routeIndex)
				for (i in 0 until this@NaviSearchActivity.routeOverlays.size())
				{
					val key = this@NaviSearchActivity.routeOverlays.keyAt(i)
					this@NaviSearchActivity.routeOverlays[key].setTransparency(0.4f)
				}
				val routeOverlay = this@NaviSearchActivity.routeOverlays.get(routeID)
				if (routeOverlay != null)
				{
					routeOverlay.setTransparency(1f)
					// 把用户选择的那条路的权值弄成最大
					routeOverlay.zindex = zIndex++
				}

				navi!!.selectRouteId(routeID) //选中路线

				// Column count is the path count capped at 3: 2 paths give 2 columns, and 5 paths
				// give 3.
				if (routeHelper.pathList.size < 3)
				{
					findViewById<GridView>(R.id.gridView).numColumns = routeHelper.pathList.size
				}
				else
				{
					findViewById<GridView>(R.id.gridView).numColumns = 3
				}
				(findViewById<GridView>(R.id.gridView).adapter as MapSelectedItemAdapter).updateItems(routeHelper.pathList)
			}
		})

		this@NaviSearchActivity.findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				finish()
			}
		})
		// Only a true state acts. It ends navigation in any live Navigation2Activity, then adds
		// zindex, strategy and iscall to params and opens the navigation screen with it.
		this@NaviSearchActivity.findViewById<StartNaviButton>(R.id.startnavi).stateListener = object : NaviStateListener
		{
			override fun onStateChanged(status: Boolean)
			{
				if (status)
				{
					if (Navigation2Activity.hasInstance())
					{
						Navigation2Activity.getInstance().destroyNavi()
					}
					this@NaviSearchActivity.params["zindex"] = this@NaviSearchActivity.routeIndex
					this@NaviSearchActivity.params["strategy"] = this@NaviSearchActivity.strategy
					this@NaviSearchActivity.params["iscall"] = this@NaviSearchActivity.findViewById<Switch>(R.id.zdswitch).isChecked
					startActivity<com.brivolor.android.modao.ui.activity.Navigation2Activity>("map" to this@NaviSearchActivity.params)
				}
			}
		}

		// End-label search: searchMode 1 makes onActivityResult treat the picked place as the
		// destination.
		this@NaviSearchActivity.findViewById<TextView>(R.id.tv_ewhere).setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				this@NaviSearchActivity.searchMode = 1
				val intent = Intent(this@NaviSearchActivity, AmapSearchActivity::class.java)
				intent.putExtra("is_back", 1)
				this@NaviSearchActivity.startActivityForResult(intent, Common.RESULT_SEARCH_ADDRESS)
			}
		})

		// Start-label search: searchMode 0 makes the picked place the new start.
		this@NaviSearchActivity.findViewById<TextView>(R.id.tv_swhere).setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				this@NaviSearchActivity.searchMode = 0
				val intent = Intent(this@NaviSearchActivity, AmapSearchActivity::class.java)
				intent.putExtra("is_back", 1)
				this@NaviSearchActivity.startActivityForResult(intent, Common.RESULT_SEARCH_ADDRESS)
			}
		})

		// Swaps the two labels and the two points, rebuilds origin as "lng,lat" from the new start
		// and the destination fields from the new end, then replans at once.
		this@NaviSearchActivity.findViewById<ImageView>(R.id.iv_change).setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				if (this@NaviSearchActivity.startPoint == null)
				{
					return
				}
				val item = this@NaviSearchActivity.findViewById<TextView>(R.id.tv_swhere).text
				this@NaviSearchActivity.findViewById<TextView>(R.id.tv_swhere).text = this@NaviSearchActivity.findViewById<TextView>(R.id.tv_ewhere).text
				this@NaviSearchActivity.findViewById<TextView>(R.id.tv_ewhere).text = item

				this@NaviSearchActivity.params["address"] = findViewById<TextView>(R.id.tv_ewhere).text
				this@NaviSearchActivity.params["start"] = findViewById<TextView>(R.id.tv_swhere).text

				if (item == "我的位置")
				{
					val bb = this@NaviSearchActivity.startPoint
					this@NaviSearchActivity.startPoint = this@NaviSearchActivity.endPoint
					this@NaviSearchActivity.endPoint = bb

					// origin is written longitude first: lng 120.1 and lat 30.2 give "120.1,30.2",
					// which planRoute splits back with index 1 as latitude.
					this@NaviSearchActivity.params["origin"] = "${this@NaviSearchActivity.startPoint!!.longitude},${this@NaviSearchActivity.startPoint!!.latitude}"
					this@NaviSearchActivity.params["longitude"] = this@NaviSearchActivity.endPoint!!.longitude
					this@NaviSearchActivity.params["latitude"] = this@NaviSearchActivity.endPoint!!.latitude
				}
				else
				{
					val bb = this@NaviSearchActivity.startPoint
					this@NaviSearchActivity.startPoint = this@NaviSearchActivity.endPoint
					this@NaviSearchActivity.endPoint = bb

					this@NaviSearchActivity.params["origin"] = "${this@NaviSearchActivity.startPoint!!.longitude},${this@NaviSearchActivity.startPoint!!.latitude}"
					this@NaviSearchActivity.params["longitude"] = this@NaviSearchActivity.endPoint!!.longitude
					this@NaviSearchActivity.params["latitude"] = this@NaviSearchActivity.endPoint!!.latitude
				}
				this@NaviSearchActivity.planRoute()
			}
		})

		// Registered before the location click at the end of initView, so the first calculation
		// result has a listener.
		navi!!.addAMapNaviListener(this.naviListener)

		// Takes a single high-accuracy fix, centres the map on it at zoom 17 and replans. If the
		// end label reads 我的位置, the fix becomes the end; otherwise it becomes the start, and the
		// start label is set to 我的位置.
		this@NaviSearchActivity.findViewById<ImageView>(R.id.iv_dingwei).setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				val mlocationClient = AMapLocationClient(this@NaviSearchActivity)
				val mLocationOption = AMapLocationClientOption()
				mlocationClient.setLocationListener(object : AMapLocationListener
				{
					override fun onLocationChanged(location: AMapLocation)
					{
						// Destroys the client on the first callback, before the error check, so a
						// failed fix also releases it; a non-zero error code then changes nothing.
						mlocationClient.onDestroy()
						if (location.errorCode != 0)
						{
							return
						}
						this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(location.latitude, location.longitude)))
						this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.moveCamera(CameraUpdateFactory.zoomTo(17f))

						if (this@NaviSearchActivity.findViewById<TextView>(R.id.tv_ewhere).text == "我的位置")
						{
							this@NaviSearchActivity.endPoint = NaviLatLng(location.latitude, location.longitude)
							showLoading("正在规划路径")
							this@NaviSearchActivity.params["longitude"] = this@NaviSearchActivity.endPoint!!.longitude
							this@NaviSearchActivity.params["latitude"] = this@NaviSearchActivity.endPoint!!.latitude
							this@NaviSearchActivity.routeHelper.startNavigation(this@NaviSearchActivity.prefs!!, this@NaviSearchActivity.params)
						}
						else
						{
							this@NaviSearchActivity.startPoint = NaviLatLng(location.latitude, location.longitude)
							this@NaviSearchActivity.findViewById<TextView>(R.id.tv_swhere).text = "我的位置"
							showLoading("正在规划路径")
							this@NaviSearchActivity.params["origin"] = "${this@NaviSearchActivity.startPoint!!.longitude},${this@NaviSearchActivity.startPoint!!.latitude}"
							this@NaviSearchActivity.routeHelper.startNavigation(this@NaviSearchActivity.prefs!!, this@NaviSearchActivity.params)
						}

					}
				})
				mLocationOption.locationMode = com.amap.api.location.AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
				// Once mode asks for a single callback, which matches destroying the client inside
				// it.
				mLocationOption.isOnceLocation = true
				mlocationClient.setLocationOption(mLocationOption)
				mlocationClient.startLocation()
			}
		})

		this@NaviSearchActivity.findViewById<TextView>(R.id.tv_navitype).setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				val intent = Intent(this@NaviSearchActivity, NaviTypeActivity::class.java)
				// Passes the current strategy as "status"; the chosen value comes back under the
				// same key.
				intent.putExtra("status", strategy)
				this@NaviSearchActivity.startActivityForResult(intent, Common.RESULT_NAVI_TYPE)
			}
		})

		this@NaviSearchActivity.findViewById<TextView>(R.id.tv_guibi).setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				val intent = Intent(this@NaviSearchActivity, NaviToastActivity::class.java)
				this@NaviSearchActivity.startActivityForResult(intent, Common.RESULT_NAVI_TOAST)
			}
		})


		// Throws if latitude or longitude is missing or not numeric.
		endPoint = NaviLatLng(params["latitude"].toString().toDouble(), params["longitude"].toString().toDouble())
		this@NaviSearchActivity.findViewById<TextView>(R.id.tv_ewhere).text = params["address"].toString()

		this@NaviSearchActivity.routeHelper.loadUserInfo(this@NaviSearchActivity.prefs!!)


		// Each change toggles the tip views and sends team_be_invite as 1 or 0. The local params
		// shadows the field, so the route request is untouched.
		findViewById<Switch>(R.id.zdswitch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener
		{
			override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean)
			{
				if (!isChecked)
				{
					findViewById<TextView>(R.id.tv_zdtips).visibility = View.VISIBLE
					findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
				}
				else
				{
					findViewById<TextView>(R.id.tv_zdtips).visibility = View.GONE
					findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
				}
				val params: MutableMap<String, Any> = mutableMapOf()
				params["team_be_invite"] = if (isChecked) 1 else 0
				this@NaviSearchActivity.routeHelper.updateSetting(this@NaviSearchActivity.prefs!!, params)
			}
		})

		// Hidden mode removes the team controls and freezes both ends of the route.
		if (isHidden)
		{
			findViewById<TextView>(R.id.tv_zudui).visibility = View.GONE
			findViewById<Switch>(R.id.zdswitch).visibility = View.GONE
			findViewById<TextView>(R.id.tv_swhere).isClickable = false
			findViewById<TextView>(R.id.tv_ewhere).isClickable = false
			findViewById<ImageView>(R.id.iv_change).isClickable = false
		}

		// Hides only the tip and its close icon; the switch keeps its state.
		findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener
		{
			override fun onClick(v: View?)
			{
				findViewById<TextView>(R.id.tv_zdtips).visibility = View.GONE
				findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
			}
		})


		// Any strategy other than 11, 16 or 20 leaves the label's layout text.
		updateNaviTypeText()
		// Triggers the location handler above, which makes the first planning request.
		findViewById<ImageView>(R.id.iv_dingwei).performClick()

		EMClient.getInstance().chatManager().addMessageListener(chatListener)
	}

	// Rebuilds the map markers and the navi inputs from params, then asks AMapNavi for driving
	// routes. The result arrives in naviListener. origin must split into at least two parts, or
	// the index read throws.
	private fun planRoute()
	{
		this@NaviSearchActivity.setupMap()
		val it = params
		val origin = it["origin"].toString().split(",")
		this@NaviSearchActivity.findViewById<TextView>(R.id.tv_ewhere).text = it["address"].toString()
		this@NaviSearchActivity.startPoints.clear()
		this@NaviSearchActivity.endPoints.clear()
		// origin "120.1,30.2" gives latitude 30.2 and longitude 120.1.
		this@NaviSearchActivity.startPoints.add(NaviLatLng(origin[1].toDouble(), origin[0].toDouble()))
		this@NaviSearchActivity.endPoints.add(NaviLatLng(it["latitude"].toString().toDouble(), it["longitude"].toString().toDouble()))
		if (it["avoid"] != null)
		{
			// Each avoid entry splits on commas as lng, lat, a number for the marker view, and a
			// type. For example, "120.1,30.2,5,2" puts a marker at lat 30.2 with the shigu1 icon.
			// Types "0" to "7" pick fixed icons, and any other value gets ysredian.
			val ways = it["avoid"] as MutableList<String>
			for (pv in ways)
			{
				val w = pv.split(",")
				val markerOption = MarkerOptions()
				markerOption.position(NaviUtil.convertToLatLng(LatLonPoint(w[1].toDouble(), w[0].toDouble())))
				if (w[3] == "0")
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.tslkuang))
				}
				else if (w[3] == "1")
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.kuwawa))
				}
				else if (w[3] == "2")
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.shigu1))
				}
				else if (w[3] == "3")
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.feipuzhuang1))
				}
				else if (w[3] == "4")
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.yongdu1))
				}
				else if (w[3] == "5")
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.duandao1))
				}
				else if (w[3] == "6")
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.shigong1))
				}
				else if (w[3] == "7")
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.shexiangt))
				}
				else
				{
					markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.ysredian))
				}
				val maker = findViewById<MapView>(R.id.navi_view).map.addMarker(markerOption)
				avoidMarkers.add(maker)
				val view = EvasionMarkerView(this)
				view.background = getDrawable(R.color.transparent)
				view.showStatus((w[2]).toLong(), w[3], null)
				// Storing the view as the marker's object lets the setupMap info window adapter
				// return it, and showInfoWindow displays it at once.
				maker.`object` = view
				maker.showInfoWindow()
			}
		}
		if (it["way"] != null)
		{
			this@NaviSearchActivity.wayPoints = mutableListOf()
			// Way entries use the same lng-then-lat order as origin.
			val ways = it["way"] as MutableList<String>
			for (pv in ways)
			{
				val w = pv.split(",")
				this@NaviSearchActivity.wayPoints.add(NaviLatLng(w[1].toDouble(), w[0].toDouble()))
				addWayPoint(w[1].toDouble(), w[0].toDouble())
			}
		}
		navi!!.calculateDriveRoute(this@NaviSearchActivity.startPoints, this@NaviSearchActivity.endPoints, this@NaviSearchActivity.wayPoints, this@NaviSearchActivity.strategy)
	}

	// Sets the map options, the info window adapter and the marker click handling. It returns
	// early without a MapView, and planRoute calls it again before every plan.
	private fun setupMap()
	{
		if (this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view) == null)
		{
			return
		}

		this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.isMyLocationEnabled = false
		this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.uiSettings.setZoomControlsEnabled(false)
		this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.uiSettings.setLogoBottomMargin(-100)
		this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.mapType = 3

		this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.setInfoWindowAdapter(object : AMap.InfoWindowAdapter
		{
			override fun getInfoWindow(marker: Marker?): View?
			{
				// Any marker whose object is a View shows that view as its whole window; all other
				// markers get null here.
				return marker?.`object` as? View
			}

			override fun getInfoContents(marker: Marker?): View?
			{
				return null
			}
		})
		this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.setOnMarkerClickListener(object : AMap.OnMarkerClickListener
		{
			// Marks with stored data open DuoDuoBussActivity with their entry. Avoid and NPC
			// markers reopen their info window, and returning true marks every click as handled.
			override fun onMarkerClick(marker: Marker): Boolean
			{
				if (markerData.containsKey(marker.period)) //点击有数据的标记
				{
					val data = markerData[marker.period] as MutableMap<String, Any?>
					this@NaviSearchActivity.startActivity<com.brivolor.android.modao.ui.activity.DuoDuoBussActivity>("map" to data)
				}
				else
				{
					if (marker.`object` is EvasionMarkerView)
					{
						marker.showInfoWindow()
					}
					else if (marker.`object` is NpcMarkerView)
					{
						marker.showInfoWindow()
					}
				}

				return true
			}
		})
	}

	// SparseArray keeps keys in ascending order, so routeIndex picks the n-th smallest route id,
	// not the n-th route returned.
	private val routeOverlays = SparseArray<RouteOverLay>()
	private val naviListener = object : unnamed.NaviListenerAdapter()
	{
		// Removes the old overlays and paths, then draws each returned route id that has a path.
		// It clamps routeIndex, highlights that route, and then sets up act-mode camera picking
		// and the destination marker.
		override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?)
		{
			this@NaviSearchActivity.hideLoading2()
			for (i in 0 until routeOverlays.size())
			{
				val key = routeOverlays.keyAt(i)
				this@NaviSearchActivity.routeOverlays[key].removeFromMap()
			}
			routeHelper.pathList.clear()
			this@NaviSearchActivity.routeOverlays.clear()
			val routeIds = result!!.routeid
			val paths = this@NaviSearchActivity.navi!!.naviPaths
			for (i in routeIds.indices)
			{
				val path = paths[routeIds[i]]
				if (path != null)
				{
					drawRoute(routeIds[i], path)
				}
			}

			// If the last plan had index 2 selected and this one returns 2 routes, selection falls
			// back to 0.
			if (routeIndex >= routeOverlays.size())
			{
				routeIndex = 0
			}
			val routeID = routeOverlays.keyAt(routeIndex)
			for (i in 0 until routeOverlays.size())
			{
				val key = routeOverlays.keyAt(i)
				routeOverlays[key]?.setTransparency(0.4f)
			}
			val routeOverlay = this@NaviSearchActivity.routeOverlays.get(routeID)
			if (routeOverlay != null)
			{
				routeOverlay.setTransparency(1f)
				// 把用户选择的那条路的权值弄成最大
				routeOverlay.zindex = zIndex++
			}
			// In act mode the camera centres on the destination, and this listener is replaced on
			// every success. A drag moves locationMarker with the camera centre, and when the drag
			// ends, the centre becomes the new destination.
			if (actMode == 1)
			{
				findViewById<MapView>(R.id.navi_view).map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(endPoint!!.latitude, endPoint!!.longitude)))
				findViewById<MapView>(R.id.navi_view).map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener
				{
					override fun onCameraChange(p0: CameraPosition?)
					{
						if (locationMarker != null)
						{
							val startMarkerTrajectory = TranslateAnimation(LatLng(p0!!.target.latitude, p0.target.longitude))
							startMarkerTrajectory.setDuration(0)
							locationMarker!!.setAnimation(startMarkerTrajectory)
							locationMarker!!.startAnimation()
						}
						else
						{
							val singmarker = MarkerOptions()
							locationMarker = this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.addMarker(singmarker.position(NaviUtil.convertToLatLng(LatLonPoint(p0!!.target.latitude, p0.target.longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ditxwz)))
						}
					}

					override fun onCameraChangeFinish(p0: CameraPosition?)
					{
						if (p0 != null)
						{
							// Replans only when both latitude and longitude differ from the
							// current endPoint.
							if (endPoint!!.latitude != p0.target.latitude && endPoint!!.longitude != p0.target.longitude)
							{
								this@NaviSearchActivity.params["address"] = ""
								this@NaviSearchActivity.params["latitude"] = p0.target.latitude
								this@NaviSearchActivity.params["longitude"] = p0.target.longitude
								endPoint = NaviLatLng(this@NaviSearchActivity.params["latitude"].toString().toDouble(), this@NaviSearchActivity.params["longitude"].toString().toDouble())
								// Needs startPoint, so the start must have been set by a fix, a
								// search or a swap.
								this@NaviSearchActivity.params["origin"] = "${startPoint!!.longitude},${startPoint!!.latitude}"
								this@NaviSearchActivity.params["strategy"] = strategy
								routeHelper.startNavigation(prefs!!, params)
								val latLonPoint = LatLonPoint(p0.target.latitude, p0.target.longitude)
								// Reverse-geocodes the new centre within a 10-metre radius; the
								// result only updates the address and the end label.
								val query = RegeocodeQuery(latLonPoint, 10f, GeocodeSearch.AMAP)
								val geocodeSearch = GeocodeSearch(this@NaviSearchActivity)
								geocodeSearch.getFromLocationAsyn(query)
								geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener
								{
									override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int)
									{
										if (rCode == AMapException.CODE_AMAP_SUCCESS)
										{
											if (result?.regeocodeAddress != null
										  && result.regeocodeAddress != null)
											{
												var address = result.regeocodeAddress.formatAddress
												// Strips the province, city, district and township
												// names. With those four names as "Province",
												// "City", "District" and "Town",
												// "ProvinceCityDistrictTownRoad 5" becomes "Road 5".
												address = address.replace(result.regeocodeAddress.province, "").replace(result.regeocodeAddress.city, "").replace(result.regeocodeAddress.district, "").replace(result.regeocodeAddress.township, "")

												this@NaviSearchActivity.params["address"] = address
												findViewById<TextView>(R.id.tv_ewhere).text = params["address"].toString()
											}
										}
									}

									override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int)
									{
									}
								})
							}
						}
					}
				})
			}

			// Places the marker at the params destination, sliding the existing marker with a
			// zero-duration animation rather than adding a second one.
			if (locationMarker != null)
			{
				val startMarkerTrajectory = TranslateAnimation(LatLng(this@NaviSearchActivity.params["latitude"].toString().toDouble(), this@NaviSearchActivity.params["longitude"].toString().toDouble()))
				startMarkerTrajectory.setDuration(0)
				locationMarker!!.setAnimation(startMarkerTrajectory)
				locationMarker!!.startAnimation()
			}
			else
			{
				val singmarker = MarkerOptions()
				locationMarker = this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view).map.addMarker(singmarker.position(NaviUtil.convertToLatLng(LatLonPoint(this@NaviSearchActivity.params["latitude"].toString().toDouble(), this@NaviSearchActivity.params["longitude"].toString().toDouble()))).icon(BitmapDescriptorFactory.fromResource(R.drawable.ditxwz)))
			}
		}

		// Hides the loading indicator; existing overlays and the path list stay as they were.
		override fun onCalculateRouteFailure(result: AMapCalcRouteResult?)
		{
			this@NaviSearchActivity.hideLoading2()
		}

		override fun onInitNaviSuccess()
		{
			// Uses whatever lists planRoute last built, which are empty if no plan has run yet.
			navi!!.calculateDriveRoute(this@NaviSearchActivity.startPoints, this@NaviSearchActivity.endPoints, this@NaviSearchActivity.wayPoints, this@NaviSearchActivity.strategy)
		}

		override fun onGetNavigationText(type: Int, text: String?)
		{

		}
	}

	// Adds the path to routeHelper and refreshes the grid, then draws an overlay without traffic,
	// via markers, lights or arrows, using the weizhi start bitmap. It stores the overlay under
	// its route id.
	private fun drawRoute(routeId: Int, path: AMapNaviPath)
	{
		routeHelper.addRoutePath(path)
		if (routeHelper.pathList.size < 3)
		{
			findViewById<GridView>(R.id.gridView).numColumns = routeHelper.pathList.size
		}
		else
		{
			findViewById<GridView>(R.id.gridView).numColumns = 3
		}
		(findViewById<GridView>(R.id.gridView).adapter as MapSelectedItemAdapter).updateItems(routeHelper.pathList)

		val map = findViewById<MapView>(R.id.navi_view).map
		val routeOverLay = RouteOverLay(map, path, this)
		routeOverLay.setTrafficLine(false)
		routeOverLay.showViaMarker(false)
		routeOverLay.setLightsVisible(false)
		routeOverLay.setStartPointBitmap(BitmapFactory.decodeResource(this@NaviSearchActivity.resources, R.drawable.weizhi))
		if (actMode == 1)
		{
			routeOverLay.setEndPointBitmap(null)
		}
		// Clears anything the overlay has drawn before adding it, so it appears only once.
		routeOverLay.removeFromMap()
		routeOverLay.setArrowOnRoute(false)
		routeOverLay.addToMap()

		if (actMode == 0)
		{
			// Only the normal mode fits the camera to the route; act mode keeps the camera on the
			// destination.
			routeOverLay.zoomToSpan()
		}
		routeOverlays.put(routeId, routeOverLay)
	}

	private fun addWayPoint(lat: Double, lng: Double)
	{
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)
		// Results other than RESULT_OK are ignored for every request.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == Common.RESULT_SEARCH_ADDRESS && data != null)
			{
				this@NaviSearchActivity.runOnUiThread(object : Runnable
				{
					override fun run()
					{
						// params is replaced by the search result and then rebuilt. In searchMode
						// 0 the result is the new start: its lat/lng go into origin, and the end
						// fields are restored from endPoint and the end label. In searchMode 1 the
						// result is the new end, and origin comes from startPoint, or from the
						// saved location while no fix has come.
						this@NaviSearchActivity.params = data.getSerializableExtra("map") as MutableMap<String, Any>
						Common.LogMap(this@NaviSearchActivity.params)

						if (searchMode == 0)
						{
							findViewById<TextView>(R.id.tv_swhere).text = params["address"].toString()
							startPoint = NaviLatLng(params["latitude"].toString().toDouble(), params["longitude"].toString().toDouble())
							this@NaviSearchActivity.params["origin"] = "${params["longitude"]},${params["latitude"]}"
							this@NaviSearchActivity.params["address"] = findViewById<TextView>(R.id.tv_ewhere).text.toString()
							this@NaviSearchActivity.params["longitude"] = this@NaviSearchActivity.endPoint!!.longitude
							this@NaviSearchActivity.params["latitude"] = this@NaviSearchActivity.endPoint!!.latitude
						}
						else
						{
							findViewById<TextView>(R.id.tv_ewhere).text = params["address"].toString()
							endPoint = NaviLatLng(params["latitude"].toString().toDouble(), params["longitude"].toString().toDouble())
							this@NaviSearchActivity.params["origin"] = this@NaviSearchActivity.startPoint?.let { "${it.longitude},${it.latitude}" } ?: Common.getLocation(this@NaviSearchActivity)
						}

						Common.LogMap(this@NaviSearchActivity.params)
						showLoading("导航规划中，请稍后")
						this@NaviSearchActivity.params["strategy"] = this@NaviSearchActivity.strategy
						this@NaviSearchActivity.routeHelper.startNavigation(this@NaviSearchActivity.prefs!!, this@NaviSearchActivity.params)
					}
				})
			}

			if (requestCode == Common.RESULT_NAVI_TYPE && data != null)
			{
				// Falls back to 11 when no status comes back. The value is saved with
				// Common.setNaviStrategy, so later screens start with it.
				val status = data.getIntExtra("status", 11)
				this.strategy = status
				updateNaviTypeText()
				Common.setNaviStrategy(this, status)

				this@NaviSearchActivity.params["strategy"] = this@NaviSearchActivity.strategy
				showLoading("导航规划中，请稍后")
				this@NaviSearchActivity.routeHelper.startNavigation(this@NaviSearchActivity.prefs!!, this@NaviSearchActivity.params)
			}

			if (requestCode == Common.RESULT_NAVI_TOAST)
			{
				// Replans with the current params and strategy once the avoid dialog returns OK.
				this@NaviSearchActivity.params["strategy"] = this@NaviSearchActivity.strategy
				showLoading("导航规划中，请稍后")
				this@NaviSearchActivity.routeHelper.startNavigation(this@NaviSearchActivity.prefs!!, this@NaviSearchActivity.params)
			}
		}
	}


	// Maps the three known strategy codes to labels; any other code leaves the current text.
	private fun updateNaviTypeText()
	{
		when (strategy)
		{
			11 -> findViewById<TextView>(R.id.tv_navitype).text = "智能推荐"
			16 -> findViewById<TextView>(R.id.tv_navitype).text = "不走高速"
			20 -> findViewById<TextView>(R.id.tv_navitype).text = "高速优先"
		}
	}


	// Fetches the navi instance again and adds naviListener on every resume.
	override fun onResume()
	{
		super.onResume()
		if (this@NaviSearchActivity.findViewById<MapView>(R.id.navi_view) == null)
		{
			findViewById<MapView>(R.id.navi_view).onCreate(savedState)
		}
		var mCoordinateType: NaviLatLng? = null
		navi = null
		if (mCoordinateType == null)
		{
			navi = AMapNavi.getInstance(applicationContext)
		}
		navi!!.addAMapNaviListener(this.naviListener)
	}

	// Destroys the map view before super.onDestroy, then detaches the navi and chat listeners so
	// neither calls back into this activity.
	override fun onDestroy()
	{
		findViewById<MapView>(R.id.navi_view)?.onDestroy()
		super.onDestroy()
		navi?.removeAMapNaviListener(this.naviListener)
		EMClient.getInstance().chatManager().removeMessageListener(chatListener)
	}
}
