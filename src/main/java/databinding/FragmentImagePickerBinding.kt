package databinding

import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of fragment_image_picker: the four source buttons and the box that holds them. */
class FragmentImagePickerBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val camera: Button,
    @JvmField val gallery: Button,
    @JvmField val googlePhotos: Button,
    @JvmField val others: Button,
    @JvmField val progressLayout: LinearLayout,
)
