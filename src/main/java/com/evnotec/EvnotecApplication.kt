/*
 * Sets up app-wide logging, Firebase Remote Config defaults and the Koin dependency graph when the
 * process starts. The module declares singletons for preferences, the event bus, billing, the data
 * loader, rewarded ads, connectivity checks, the Retrofit download API and the repository, plus
 * three view models built from them. Koin builds each single only on first request, so startKoin
 * must finish before any screen injects.
 */
package com.evnotec

import android.app.Application
import com.evnotec.data.retrofit.EvnotecAPI
import com.evnotec.ui.favourite.FavouriteViewModel
import com.evnotec.ui.main.EvnotecRepository
import com.evnotec.ui.music.MusicViewModel
import com.evnotec.ui.player.PlayerViewModel
import com.evnotec.util.BillingManager
import com.evnotec.util.ConnectionUtil
import com.evnotec.util.EventBus
import com.evnotec.util.EvnotecDataLoader
import com.evnotec.util.Prefs
import com.evnotec.util.RewardedAdEvnotecManager
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import retrofit2.Retrofit
import timber.log.Timber

class EvnotecApplication : Application() {

    /**
     * Each get() is resolved from the type of the constructor parameter in that position, so a new
     * constructor dependency must also be declared in this module or injection fails at runtime.
     */
    private val appModule = module {
        single { Prefs(androidContext()) }
        single { EventBus() }
        single { BillingManager(androidContext(), get(), get()) }
        single { EvnotecDataLoader(androidContext(), get()) }
        single { RewardedAdEvnotecManager(get()) }
        single { ConnectionUtil(androidContext()) }
        // The song server's address is a setting (R.string.song_server_url).
        single<EvnotecAPI> {
            Retrofit.Builder().baseUrl(androidContext().getString(R.string.song_server_url)).build()
                .create(EvnotecAPI::class.java)
        }
        single { EvnotecRepository(androidContext(), get(), get()) }
        viewModel { MusicViewModel(get(), get(), get()) }
        viewModel { FavouriteViewModel(get(), get()) }
        // params.get() takes the first value the injecting screen passes with parametersOf; the
        // other four arguments come from this module.
        viewModel { params -> PlayerViewModel(params.get(), get(), get(), get(), get()) }
    }

    override fun onCreate() {
        super.onCreate()
        // The tree count check stops a second onCreate in the same process, as happens when tests
        // create a new Application each time, from planting another tree and logging every line
        // twice.
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
        // Constants reads these defaults, so they are set before anything else starts.
        FirebaseApp.initializeApp(this)
        Firebase.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        startKoin {
            androidContext(this@EvnotecApplication)
            modules(appModule)
        }
    }
}
