package app.brinelin;

import androidx.fragment.app.Fragment;

/**
 * Section 2 of the main screen, which no menu entry opens.
 */
public class TwitterFragment extends Fragment {
}
