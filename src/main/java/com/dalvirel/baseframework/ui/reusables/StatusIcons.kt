/*
 * Shows a row of connectivity icons driven by two state flows from a view model, which is obtained
 * through Koin by default. Each flow is collected as Compose state, so every new emission
 * recomposes the row and swaps or hides icons. The Bluetooth icon and its trailing spacer appear
 * only while Bluetooth is connected. The network icon is always present and only changes its
 * image. Icon sizes and spacing come from theme dimensions read inside the dimensions provider.
 */
package com.dalvirel.baseframework.ui.reusables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.dalvirel.baseframework.R
import com.dalvirel.baseframework.constant.NetworkState
import com.dalvirel.baseframework.model.ConnectivityState
import com.dalvirel.baseframework.ui.theme.BaseFrameworkDimensionsProvider
import com.dalvirel.baseframework.ui.theme.Theme
import com.dalvirel.baseframework.viewmodel.StatusIconsViewModel
import org.koin.androidx.compose.koinViewModel

@Composable
fun StatusIcons(
    modifier: Modifier = Modifier,
    model: StatusIconsViewModel = koinViewModel()
) {
    // The network state is nullable: a null state falls through to the no-wifi image below, like
    // any state other than connected with internet.
    val networkState: NetworkState? by model.getNetworkConnectivityStateFlow().collectAsState()
    val bluetoothState: ConnectivityState by model.getBluetoothConnectivityStateFlow().collectAsState()

    BaseFrameworkDimensionsProvider {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Any other Bluetooth state renders nothing here, so the network icon starts the row
            // with no leading gap.
            if(bluetoothState == ConnectivityState.CONNECTED) {
                Image(
                    painter = painterResource(R.drawable.ic_bluetooth_icon),
                    contentDescription = "Bluetooth Connected",
                    modifier = Modifier
                        .size(
                            width = Theme.dimens.trayDimensions.iconWidth,
                            height = Theme.dimens.trayDimensions.iconHeight
                        )
                )
                Spacer(
                    modifier = Modifier
                        .width(Theme.dimens.various.smallSpacerSize)
                )
            }

            // Being connected without internet also shows the no-wifi image; only
            // CONNECTED_WITH_INTERNET selects the wifi one.
            Image(
                painter = painterResource(
                    if (networkState == NetworkState.CONNECTED_WITH_INTERNET)
                        R.drawable.ic_wifi_icon
                    else
                        R.drawable.ic_no_wifi_icon
                ),
                contentDescription = "Network Status",
                modifier = Modifier
                    .size(
                        width = Theme.dimens.trayDimensions.iconWidth,
                        height = Theme.dimens.trayDimensions.iconHeight
                    )
            )
        }
    }
}
