/*
 * Declares one entry point that starts a subject from a context and its start info, returning a
 * boolean result.
 */
package com.ralsadex.cyberui.subject;

import android.content.Context;

import com.ralsadex.component.arch.annotation.Component;
import com.ralsadex.component.arch.core.IComponent;

@Component(initiatorName = "com.ralsadex.cyberui:subject",impl = "com.ralsadex.cyberui.subject.SubjectApiImpl")
public interface ISubjectApi extends IComponent {


    boolean startSubject(Context context,  SubjectStartInfo subjectStartInfo);
}
