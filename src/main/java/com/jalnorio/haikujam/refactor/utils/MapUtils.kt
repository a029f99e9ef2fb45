/*
 * Geocodes an address's city, state and country with the platform Geocoder into a LatLng. Both
 * coordinates are shifted by 0.02 per index step, so each index yields a distinct point. When no
 * geocoder is present, no result has coordinates, or the lookup throws IOException, it returns a
 * fixed fallback point.
 */
package com.jalnorio.haikujam.refactor.utils

import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.jalnorio.haikujam.refactor.modelresponse.Address
import java.io.IOException

class MapUtils {

    companion object{
        fun findLatLng(context: Context, address: Address?, index: Int): LatLng {

            if (Geocoder.isPresent()) {
                try {

                    // A null address or null fields appear as the text "null", e.g. "null, null,
                    // null".
                    val sb = "${address?.city}, ${address?.state}, ${address?.country}"
                    val geocoder = Geocoder(context)

                    // At most one match is requested; a null result list is treated as empty
                    // below.
                    val listSystemAddress = geocoder.getFromLocationName(sb, 1)

                    val listLatLng = ArrayList<LatLng>()
                    for (item in listSystemAddress.orEmpty()) {
                        if (item.hasLatitude() && item.hasLongitude()) {
                            // For example, index 3 adds 0.06 to both latitude and longitude of the
                            // match.
                            listLatLng.add(LatLng(item.latitude + 0.02 * index, item.longitude + 0.02 * index))
                        }
                    }

                    return if (listLatLng.size > 0) {
                        listLatLng[0]
                    } else {
                        LatLng(22.5726, 88.3639)
                    }

                } catch (e: IOException) {

                }
            }

            return LatLng(22.5726, 88.3639)

        }
    }

}
