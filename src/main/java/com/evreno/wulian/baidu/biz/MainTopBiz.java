/*
 * Turns a text template into the home screen's HomeIcon list, one icon per usable line.
 */
package com.evreno.wulian.baidu.biz;

import android.graphics.Color;

import com.evreno.wulian.baidu.entity.HomeIcon;

import java.util.ArrayList;
import java.util.List;

public class MainTopBiz {

    public List<HomeIcon> parseFileString(String fileStr) {
        List<HomeIcon> iconLIst = new ArrayList<>();
        String[] templateLine = fileStr.split("\n");
        for (int i = 0; i < templateLine.length; i++) {
            String line = templateLine[i];
            line = line.trim();
            // Any line containing "#" is skipped as a comment, so the color field must leave out
            // "#", which is added below.
            if (line.contains("#") || line.equals("")) {
                continue;
            }
            // Expects six "="-separated fields; for example "e601={0,2}=FF8800=3=Map=map" gives
            // offset "0,2", color #FF8800 and TypeID 3. Fewer fields throw
            // ArrayIndexOutOfBoundsException, and an "=" inside the text shifts the fields after
            // it.
            String[] block = line.split("=");
            String IconFont = block[0].trim();

            String offset = block[1].replace("{", "");
            offset = offset.replace("}", "");
            offset = offset.trim();

            String BackColor = "#" + block[2].trim();

            String TypeID = block[3].trim();

            String BodyText = block[4].trim();

            String Identifier = block[5].trim();

            HomeIcon homeIcon = new HomeIcon();
            homeIcon.setIconFont(IconFont);
            homeIcon.setOffset(offset);
            int color = Color.parseColor(BackColor);
            homeIcon.setBackColor(color);
            homeIcon.setTypeID(Integer.valueOf(TypeID));
            homeIcon.setBodyText(BodyText);
            homeIcon.setIdentifier(Identifier);
            iconLIst.add(homeIcon);
        }
        return iconLIst;
    }

}
