/*
 * Shows a tutorial of thirteen images, intro1 to intro13, with left and right arrows that step
 * through them in place. The start index comes from the "position" argument in onCreate, so the
 * fragment must be created with arguments. Both arrow listeners and the initial setup map index n
 * to image intro(n+1) and share the position field. The arrow listeners hide the left arrow at
 * index 0 and the right arrow at index 12, while the initial setup hides only the left arrow at 0.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyvaria.contactbackup.R;

public class TutorialFragment extends Fragment
{

    /**
     * Current page index, 0 for intro1 through 12 for intro13, changed by both arrow listeners.
     */
    public int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing key starts at page 0.
        position = getArguments().getInt("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragmet_tutorial, container, false);

        final ImageView imgTutorial = (ImageView) rootView.findViewById(R.id.imgTutorial);
        final ImageView imgLeft = (ImageView) rootView.findViewById(R.id.imgLeft);
        final ImageView imgRight = (ImageView) rootView.findViewById(R.id.imgRight);
        // Copies the start index before the listeners are attached; the setup chain below uses
        // this copy.
        int pos = position;

        imgLeft.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                // At index 0 there is no earlier page, so the click does nothing. Example: from 3
                // the index becomes 2 and intro3 is shown.
                if(position > 0)
                {
                    position--;
                        if(position == 0)
                        {
                          // Reaching the first page hides the left arrow, since no earlier image
                          // exists.
                          imgLeft.setVisibility(View.GONE);
                          imgTutorial.setImageResource(R.drawable.intro1);
                        }
                        else if(position == 1)
                        {
                            imgTutorial.setImageResource(R.drawable.intro2);
                        }
                        else if(position == 2)
                        {
                            imgTutorial.setImageResource(R.drawable.intro3);
                        }
                        else if(position == 3)
                        {
                            imgTutorial.setImageResource(R.drawable.intro4);
                        }
                        else if(position == 4)
                        {
                            imgTutorial.setImageResource(R.drawable.intro5);
                        }
                        else if(position == 5)
                        {
                            imgTutorial.setImageResource(R.drawable.intro6);
                        }
                        else if(position == 6)
                        {
                            imgTutorial.setImageResource(R.drawable.intro7);
                        }
                        else if(position == 7)
                        {
                            imgTutorial.setImageResource(R.drawable.intro8);
                        }
                        else if(position == 8)
                        {
                            imgTutorial.setImageResource(R.drawable.intro9);
                        }
                        else if(position == 9)
                        {
                            imgTutorial.setImageResource(R.drawable.intro10);
                        }
                        else if(position == 10)
                        {
                            imgTutorial.setImageResource(R.drawable.intro11);
                        }
                        else if(position == 11)
                        {
                            imgTutorial.setImageResource(R.drawable.intro12);
                        }
                        else if(position == 12)
                        {
                            imgTutorial.setImageResource(R.drawable.intro13);
                            // Reached only when the index was 13 before the step back; it hides
                            // the right arrow and returns before the line that would show it
                            // again.
                            imgRight.setVisibility(View.GONE);
                            return;
                        }
                        else
                        {
                            // An index above 12 after the step back changes no image or arrow.
                            return;
                        }

                    // Moving left from any index below 12 means a later image exists, so the right
                    // arrow is shown again.
                    imgRight.setVisibility(View.VISIBLE);

                }
            }
        });

        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is increased before the checks, so the branch matches the new image.
                // Example: from 11 it becomes 12, which shows intro13 and hides the right arrow.
                position++;
                if(position == 0)
                {
                    // Index 0 here means it was -1 before the click; the later GONE call wins, so
                    // the left arrow ends hidden.
                    imgLeft.setVisibility(View.VISIBLE);
                    imgTutorial.setImageResource(R.drawable.intro1);
                    imgLeft.setVisibility(View.GONE);
                    return;
                }
                else if(position == 1)
                {
                    imgTutorial.setImageResource(R.drawable.intro2);
                }
                else if(position == 2)
                {
                    imgTutorial.setImageResource(R.drawable.intro3);
                }
                else if(position == 3)
                {
                    imgTutorial.setImageResource(R.drawable.intro4);
                }
                else if(position == 4)
                {
                    imgTutorial.setImageResource(R.drawable.intro5);
                }
                else if(position == 5)
                {
                    imgTutorial.setImageResource(R.drawable.intro6);
                }
                else if(position == 6)
                {
                    imgTutorial.setImageResource(R.drawable.intro7);
                }
                else if(position == 7)
                {
                    imgTutorial.setImageResource(R.drawable.intro8);
                }
                else if(position == 8)
                {
                    imgTutorial.setImageResource(R.drawable.intro9);
                }
                else if(position == 9)
                {
                    imgTutorial.setImageResource(R.drawable.intro10);
                }
                else if(position == 10)
                {
                    imgTutorial.setImageResource(R.drawable.intro11);
                }
                else if(position == 11)
                {
                    imgTutorial.setImageResource(R.drawable.intro12);
                }
                else if(position == 12)
                {
                    imgTutorial.setImageResource(R.drawable.intro13);
                    imgRight.setVisibility(View.GONE);
                    return;
                }
                else
                {
                    // Past 12 the index still grows on each click without any image or arrow
                    // change, and left clicks must step back through those values before the image
                    // changes again.
                    return;
                }

                // Any move to index 1 through 11 leaves an earlier page, so the left arrow is
                // shown.
                imgLeft.setVisibility(View.VISIBLE);
            }
        });


        // Only index 0 changes an arrow here, so a start at 12 shows intro13 with the right arrow
        // still visible.
        if(pos == 0)
        {
            imgTutorial.setImageResource(R.drawable.intro1);
            imgLeft.setVisibility(View.GONE);
        }
        else if(pos == 1)
        {
            imgTutorial.setImageResource(R.drawable.intro2);
        }
        else if(pos == 2)
        {
            imgTutorial.setImageResource(R.drawable.intro3);
        }
        else if(pos == 3)
        {
            imgTutorial.setImageResource(R.drawable.intro4);
        }
        else if(pos == 4)
        {
            imgTutorial.setImageResource(R.drawable.intro5);
        }
        else if(pos == 5)
        {
            imgTutorial.setImageResource(R.drawable.intro6);
        }
        else if(pos == 6)
        {
            imgTutorial.setImageResource(R.drawable.intro7);
        }
        else if(pos == 7)
        {
            imgTutorial.setImageResource(R.drawable.intro8);
        }
        else if(pos == 8)
        {
            imgTutorial.setImageResource(R.drawable.intro9);
        }
        else if(pos == 9)
        {
            imgTutorial.setImageResource(R.drawable.intro10);
        }
        else if(pos == 10)
        {
            imgTutorial.setImageResource(R.drawable.intro11);
        }
        else if(pos == 11)
        {
            imgTutorial.setImageResource(R.drawable.intro12);
        }
        else if(pos == 12)
        {
            imgTutorial.setImageResource(R.drawable.intro13);
        }
        else
        {
            // An index outside 0 to 12 leaves the inflated layout's image and both arrows
            // unchanged.
            return rootView;
        }

        return rootView;
    }

}
